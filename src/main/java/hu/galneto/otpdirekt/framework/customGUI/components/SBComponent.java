/*
 * Sets the contract every custom view follows: an id, the backing View, a typed value and title,
 * and saving or restoring state through a Bundle or a single string.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.os.Bundle;
import android.view.View;

/**
 * Interface for custom components
 */
public interface SBComponent {
    String getComponentId();
    void setComponentId(String componentId);


    View getView();

    Class<?> getTypeOfValue();

    Object getValue();

    void setValue(Object value);

    void setTitle(String title);

    String getParcelableString();

    void getParcelable(Bundle bundle);

    void restoreFromParcelable(Bundle bundle);

    void restoreFromParcelableString(String parcelableString);
}
