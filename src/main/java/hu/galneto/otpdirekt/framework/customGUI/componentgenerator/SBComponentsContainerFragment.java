/*
 * Base fragment that builds its screen from the component list a subclass supplies. onCreate calls
 * downloadNecessaryData first. onCreateView inflates the container, calls initComponents only on a
 * fresh start, and passes getComponentArraysList to SBComponentGenerator, which adds the views.
 * Component values are written to the bundle in onSaveInstanceState and put back in onResume after
 * the view is rebuilt.
 */
package hu.galneto.otpdirekt.framework.customGUI.componentgenerator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.NoComponentIdException;
import hu.galneto.otpdirekt.framework.customGUI.components.NoSBComponentException;
import hu.galneto.otpdirekt.framework.customGUI.components.SBComponent;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.List;

public abstract class SBComponentsContainerFragment extends SmartBankFragment{

	/**
	 * This is called again for building, saving, restoring and lookup, so it should return the
	 * same components each time.
	 */
	public abstract List<?> getComponentArraysList();
	public abstract void initComponents(LinearLayout componentGeneratorLayout, LinearLayout content);
	public abstract void downloadNecessaryData();
	/**
	 * Holds the bundle passed to onCreateView until onResume applies it and clears it.
	 */
	protected Bundle savedInstanceState;
	
	protected View rootView;

	protected View getRootView() {
		return rootView;
	}

	protected LayoutInflater mInflater;
	
	protected LayoutInflater getInflater() {
		return mInflater;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadNecessaryData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.savedInstanceState=savedInstanceState;
		rootView=null;
		mInflater=inflater;
		rootView = inflater.inflate(R.layout.sb_components_container, null);
		final LinearLayout componentGeneratorLayout=(LinearLayout) rootView.findViewById(R.id.content_linearlayout);
		LinearLayout accountSelectorLayout = (LinearLayout) rootView.findViewById(R.id.accountSelectorLayout);
		// On recreation initComponents is skipped, so the component list must already exist
		// without it; the saved values are applied later, in onResume.
		if(savedInstanceState == null)
			initComponents(componentGeneratorLayout, accountSelectorLayout);
		// Build errors are only logged, so the fragment still returns its view. The fade-in starts
		// only when every entry was added without an exception.
		try {
			SBComponentGenerator.generateViewByComponentArrays(componentGeneratorLayout, getComponentArraysList(), mInflater);
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(500);
			componentGeneratorLayout.startAnimation(animation);
		} catch (NoSBComponentException e) {
			EQLLogger.logError("Not SBComponent or List of SBComponents has been put in SBComponentGenerator!");
			e.printStackTrace();
		} catch (NoComponentIdException e) {
			EQLLogger.logError("SBComponent with no componentId has been put in SBComponentGenerator!");
			e.printStackTrace();
		}
		// Moves the account selector area to the front of its parent's drawing order so the
		// generated content does not cover it.
		accountSelectorLayout.bringToFront();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// savedInstanceState is set only in onCreateView and cleared after the first restore, so the
		// saved values are applied once per rebuilt view.
		if(savedInstanceState!=null)
			try {
				SBComponentGenerator.recoverComponentsFromBundle(savedInstanceState, getComponentArraysList());
			} catch (NoSBComponentException e) {
				e.printStackTrace();
			}
		savedInstanceState = null;
	}
	
	/**
	 * Searches the top level and one nested level. Unlike SBComponentGenerator.getSBComponentById,
	 * it throws instead of returning null when nothing matches. It also throws on any entry that
	 * is not a component or a list, even a LinearLayout, if that entry comes before the match.
	 */
	public SBComponent getComponentById(String componentId) throws NoSBComponentException {
		for(Object o : getComponentArraysList()) {
			if(o instanceof SBComponent) {
				SBComponent tmpComponent = ((SBComponent)o); 
				if(tmpComponent.getComponentId()!=null && tmpComponent.getComponentId().equals(componentId)) 
					return tmpComponent;
			}
			else if(o instanceof List) {
				for(Object p : (List<?>) o) {
					if(p instanceof SBComponent) {
						SBComponent tmpComponent = ((SBComponent)p); 
						if(tmpComponent.getComponentId()!=null && tmpComponent.getComponentId().equals(componentId)) 
							return tmpComponent;
					}
					else
						throw new NoSBComponentException();
				}
			}
			else
				throw new NoSBComponentException();
		}
		throw new NoSBComponentException();
	}
	
	/**
	 * Component values go into outState before the superclass saves its own state. A bad entry is
	 * logged, and saving stops at that entry.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			SBComponentGenerator.saveComponentsToBundle(outState, getComponentArraysList());
		} catch (NoSBComponentException e) {
			e.printStackTrace();
		}
		super.onSaveInstanceState(outState);
	}
}
