package hu.galneto.otpdirekt.framework.customGUI.componentgenerator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.components.NoComponentIdException;
import hu.galneto.otpdirekt.framework.customGUI.components.NoSBComponentException;
import hu.galneto.otpdirekt.framework.customGUI.components.SBAccountSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBAmountEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBComponent;
import hu.galneto.otpdirekt.framework.customGUI.components.SBDateSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBPhoneNumberEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchDateSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.List;

/**
 * Static helpers that render, save, restore and search component lists whose items are
 * SBComponents, nested lists or plain LinearLayouts.
 */
public class SBComponentGenerator {
	
	/***
	 * Add the view of a component to the given layout; buttons get margins
	 * @param component the component
	 * @param rootView the layout receiving the view
	 * @return the layout
	 */
	private static View generateSBComponent(SBComponent component, ViewGroup rootView) {
		View mView=component.getView();
		// The listed component types are added unchanged; only SBButton gets margins applied.
		if((component instanceof SBAccountSelector) || (component instanceof SBAmountEditText) || 
				(component instanceof SBDateSelector) || (component instanceof SBEditText)
				|| (component instanceof SBTextView) || (component instanceof SBSelector)
				|| (component instanceof SBSwitch) || (component instanceof SBSwitchDateSelector)
				|| (component instanceof SBTitledTextView) );
		else if(component instanceof SBButton) {
			if(mView!=null) {
				int buttonTopMargin=rootView.getResources().getDimensionPixelSize(R.dimen.component_generator_button_top_margin);
				int buttonSideMargin=rootView.getResources().getDimensionPixelSize(R.dimen.component_generator_button_right_margin);
				ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
				// Existing layout params get only a new top margin, and they must be
				// MarginLayoutParams for this cast to succeed.
				if(layoutParams!=null)
					((ViewGroup.MarginLayoutParams)layoutParams).topMargin = buttonTopMargin;
				else {
					// With no params yet, the button is full width and wraps its height. The
					// top-margin dimension is reused for the bottom.
					LinearLayout.LayoutParams sizeParam=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					sizeParam.topMargin=buttonTopMargin;
					sizeParam.bottomMargin=buttonTopMargin;
					sizeParam.leftMargin=buttonSideMargin;
					sizeParam.rightMargin=buttonSideMargin;
					mView.setLayoutParams(sizeParam);
				}
			}
		}
		// A component whose view is null is skipped without any error.
		if(mView!=null)
			rootView.addView(mView);
		return rootView;
	}
	
	/***
	 * Add the views of each component in the components list to the given layout
	 * @param componentGeneratorLayout
	 * @param componentList
	 * @param inflater
	 * @return the layout
	 */
	public static View generateViewByComponentArrays(LinearLayout componentGeneratorLayout, List<?> componentList, LayoutInflater inflater) throws NoSBComponentException, NoComponentIdException{
		for(Object o : componentList) {
			if(o instanceof SBComponent) {
				// A null or empty id is rejected before the view is added, because the id is the
				// key for the component's saved state.
				if(((SBComponent)o).getComponentId()==null || ((SBComponent)o).getComponentId().equals(""))
					throw new NoComponentIdException();
				generateSBComponent(((SBComponent)o), componentGeneratorLayout);
			}
			else if(o instanceof List<?>) {
				// If a nested list throws, its white box is never attached and the exception is
				// passed on to the caller. Views already added stay in place.
				try {
					generateViewByComponents((List<?>)o, inflater, componentGeneratorLayout);
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				} 
			}
			else if(o instanceof LinearLayout) {
				componentGeneratorLayout.addView(((LinearLayout)o));
			}
			else {
				EQLLogger.logError("Not SBComponent or Array or LinearLayout has been put in SBComponentGenerator");
				throw new NoSBComponentException();
			}
		}
		return componentGeneratorLayout;
	}
	
	/***
	 * Generate a white box that contains each component in the components list
	 * @param componentList
	 * @param inflater
	 * @param componentGeneratorLayout the layout receiving the white box
	 * @return the whiteBox with the generated components inside
	 */
	private static View generateViewByComponents(List<?> componentList, LayoutInflater inflater,ViewGroup componentGeneratorLayout) throws NoSBComponentException, NoComponentIdException {
		View whiteBox=null;
		// The white box is inflated without a parent, so it has no layout params until they are
		// set below.
		LinearLayout generatedWhiteBox = (LinearLayout) inflater.inflate(R.layout.smartbank_whitebox,null);
		LinearLayout.LayoutParams linearLayoutParam=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The same dimension is used for both the top and bottom margin of every white box.
		int whiteBoxpadding = componentGeneratorLayout.getResources().getDimensionPixelSize(R.dimen.fragment_whiteboxpadding_top);
		linearLayoutParam.setMargins(0, whiteBoxpadding, 0, whiteBoxpadding);
		generatedWhiteBox.setLayoutParams(linearLayoutParam);
		whiteBox=generatedWhiteBox;
		// Only one level of nesting is allowed here; a list inside a nested list throws
		// NoSBComponentException.
		for(Object o : componentList) {
			if(o instanceof SBComponent) {
				if(((SBComponent)o).getComponentId()==null || ((SBComponent)o).getComponentId().equals(""))
					throw new NoComponentIdException();
				generateSBComponent(((SBComponent)o), generatedWhiteBox);
			}
			else if(o instanceof LinearLayout) {
				generatedWhiteBox.addView(((LinearLayout)o));
			}
			else
				throw new NoSBComponentException();
		}
		// The box is attached only after every child has passed, so a failing list leaves nothing
		// behind.
		componentGeneratorLayout.addView(whiteBox);
		return whiteBox;
	}
	
	/***
	 * Save the parcelable data of the components in a bundle
	 * @param bundle
	 * @param componentList
	 */
	public static Bundle saveComponentsToBundle(Bundle bundle, List<?> componentList) throws NoSBComponentException{
		for(Object o : componentList) {
			if(o instanceof SBComponent) {
				SBComponent tmpComponent = ((SBComponent)o);
				// The component's string is stored under its componentId, and two components with
				// the same id overwrite each other. getParcelable then writes the component's own
				// extra entries into the same bundle.
				bundle.putString(tmpComponent.getComponentId(), tmpComponent.getParcelableString());
				tmpComponent.getParcelable(bundle);
			}
			else if(o instanceof List) {
				// Recursion accepts lists nested to any depth. A failure inside is logged and
				// rethrown as a fresh exception.
				try {
					saveComponentsToBundle(bundle, (List<?>)o);
				} catch (NoSBComponentException e) {
					EQLLogger.logError("Not SBComponent or Array to put in SBComponentGenerator");
					throw new NoSBComponentException();
				}
			}
			else if(o instanceof LinearLayout) {
				// plain layouts have no state to save
			}
			else {
				EQLLogger.logError("Not SBComponent or Array to put in SBComponentGenerator");
				throw new NoSBComponentException();
			}
		}
		return bundle;
	}
	
	/***
	 * Recover the parcelable data of the components from a bundle
	 * @param bundle
	 * @param componentList
	 */
	public static Bundle recoverComponentsFromBundle(Bundle bundle, List<?> componentList) throws NoSBComponentException{
		for(Object o : componentList) {
			// A missing key gives a null string, so restoreFromParcelableString must accept null.
			if(o instanceof SBComponent) {
				((SBComponent)o).restoreFromParcelableString(bundle.getString(((SBComponent)o).getComponentId()));
				((SBComponent)o).restoreFromParcelable(bundle);
			}
			else if(o instanceof List) {
				try {
					recoverComponentsFromBundle(bundle, (List<?>)o);
				} catch (NoSBComponentException e) {
					EQLLogger.logError("Not SBComponent or Array to put in SBComponentGenerator");
					throw new NoSBComponentException();
				}
			}
			else if(o instanceof SBPhoneNumberEditText) {
				((SBComponent)o).restoreFromParcelableString(bundle.getString(((SBComponent)o).getComponentId()));
				((SBComponent)o).restoreFromParcelable(bundle);
			}
			else if(o instanceof LinearLayout) {
				// plain layouts have no state to restore
			}
			else {
				// Any other type ends here and throws after logging.
				EQLLogger.logError("Not SBComponent or Array to put in SBComponentGenerator");
				throw new NoSBComponentException();
			}
		}
		return bundle;
	}
	
	/***
	 * Find the component with the given componentId if exists
	 * @param componentList
	 * @param componentId
	 * @return the component, or null
	 */
	public static SBComponent getSBComponentById(List<?> componentList, String componentId) {
		SBComponent ret=null;
		// Searches the top level and one nested level. Other item types are ignored, and null is
		// returned when nothing matches.
		for(Object o : componentList) {
			if(o instanceof SBComponent) {
				SBComponent tmpComponent = ((SBComponent)o); 
				if(tmpComponent.getComponentId()!=null && tmpComponent.getComponentId().equals(componentId)) {
					ret = tmpComponent;
					break;
				}
			}
			else if(o instanceof List) {
				for(Object p : (List<?>) o) {
					if(p instanceof SBComponent) {
						SBComponent tmpComponent = ((SBComponent)p); 
						if(tmpComponent.getComponentId()!=null && tmpComponent.getComponentId().equals(componentId)) {
							ret = tmpComponent;
							// This break leaves only the inner loop, so a later top-level
							// component with the same id replaces this result.
							break;
						}
					}
				}
			}
		}
		return ret;
	}
}
