/*
 * A mutable record the content filters fill in place; the strings start empty rather than null,
 * and position starts at -1.
 */
package filters;

/**
 * The list an item was chosen from, as the navigation logs report it.
 */
public class DataListItem {
    public String name = "";
    public String displaySectionId = "";
    public String sectionId = "";
    public String templateId = "";
    public String dataListId = "";
    public int position = -1;
}
