/*
 * An empty ListFragment subclass that adds no behaviour of its own.
 */
package hu.galneto.otpdirekt.framework.menu;

import androidx.fragment.app.ListFragment;

public class MenuFragment extends ListFragment{
	
}
