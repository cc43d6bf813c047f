// Stand-in for Fresco's DraweeController: loads one image into the hierarchy of the view it is attached to.
package com.facebook.drawee.interfaces;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public interface DraweeController {
    void setHierarchy(GenericDraweeHierarchy hierarchy);

    void onAttach();

    void onDetach();
}
