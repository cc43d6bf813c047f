/*
 * A mutable recents query made of comma-separated ids, a type, and a watched value as text
 * ("true"/"false"). Its result limit defaults to 100.
 */
package app.personalization;

final public class RecentsQuery
{
    public String ids;
    public int limit;
    public String type;
    public boolean flag;
    public String watched;

    public RecentsQuery()
    {
        this.type = null;
        this.ids = null;
        this.limit = 100;
        this.watched = null;
        this.flag = false;
    }
}
