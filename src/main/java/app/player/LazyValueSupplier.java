/*
 * Callback0 that computes a fresh value on each invoke, chosen by opcode: 0 reads getMediaTime2
 * from a BasePlayer target, and any other value looks up the app_name string from a StringProvider
 * target.
 */
package app.player;

import functional.Callback0;

import strings.StringProvider;

public final class LazyValueSupplier implements Callback0
{
    public final int opcode;
    public final Object target;

    public LazyValueSupplier(Object target, int i)
    {
        this.opcode = i;
        this.target = target;
    }

    @Override
    public final Object invoke()
    {
        // Nothing is cached, and a target that does not match its opcode's type makes the cast
        // throw ClassCastException.
        switch (this.opcode)
        {
            case 0:
                return ((BasePlayer)this.target).getMediaTime2();
            default:
                return ((StringProvider)this.target).getString("app_name");
        }
    }
}
