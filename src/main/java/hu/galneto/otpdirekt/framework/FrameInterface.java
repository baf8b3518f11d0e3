/*
 * Contract a host activity fulfils so FrameHelper can record the shown fragment, replace its
 * action bar items, and check whether the activity is destroyed before background results touch
 * it.
 */
package hu.galneto.otpdirekt.framework;

import android.graphics.Typeface;

import androidx.fragment.app.Fragment;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.menu.ActionBarMenuItem;

import java.util.List;

public interface FrameInterface {

	public void switchContent(SmartBankFragment content);

	public void setmContent(Fragment mContent);

	public void setActualActionBarItems(List<ActionBarMenuItem> menuItems);

	public Typeface getRobotoBold();

	public Typeface getRobotoRegular();

	public boolean isActivityDestroyed();

}
