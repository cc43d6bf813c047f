/*
 * Holds one tab's menu item, drawable and string resource ids, gray-out flag and desired size,
 * with value-based equality over all eight fields.
 */
package app.tabs

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.symerex.client.connect.core.menu.MenuItem

class TabItem(
  val menuItem: MenuItem,
  @DrawableRes val resId: Int,
  @DrawableRes val iconId: Int,
  @StringRes val nameId: Int,
  @StringRes val accessibilityId: Int,
  val isGrayOut: Boolean = false,
  val desiredWidth: Int = 47,
  val desiredHeight: Int = 47) {

  /**
   * Two tabs are equal when all eight fields match, and menuItem is compared with its own equals.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TabItem) return false
    return menuItem == other.menuItem
        && resId == other.resId
        && iconId == other.iconId
        && nameId == other.nameId
        && accessibilityId == other.accessibilityId
        && isGrayOut == other.isGrayOut
        && desiredWidth == other.desiredWidth
        && desiredHeight == other.desiredHeight
  }

  /**
   * Combines the same eight fields as equals, multiplying by 31 at each step, so equal tabs get
   * equal hashes; isGrayOut counts as 1 or 0.
   */
  override fun hashCode(): Int {
    var result: Int = menuItem.hashCode()
    result = 31 * result + resId
    result = 31 * result + iconId
    result = 31 * result + nameId
    result = 31 * result + accessibilityId
    result = 31 * result + (if (isGrayOut) 1 else 0)
    result = 31 * result + desiredWidth
    result = 31 * result + desiredHeight
    return result
  }

  override fun toString(): String {
    return "Tab(menuItem=$menuItem, resId=$resId, iconId=$iconId, nameId=$nameId, accessibilityId=$accessibilityId, isGrayOut=$isGrayOut, desiredWidth=$desiredWidth, desiredHeight=$desiredHeight)"
  }
}
