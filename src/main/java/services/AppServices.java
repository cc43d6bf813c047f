/*
 * A contract that gives screens the EpgDmaManager and the StringProvider.
 */
package services;

import com.symerex.client.connect.core.epg.EpgDmaManager;

import strings.StringProvider;

/** The app's services as the TV screens read them: the guide's data and the strings. */
public interface AppServices {
    EpgDmaManager getDataProvider();

    StringProvider getStrings();
}
