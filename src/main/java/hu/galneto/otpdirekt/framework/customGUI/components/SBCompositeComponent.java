/*
 * Lays child SBComponents out side by side in a horizontal, centred LinearLayout and keeps them in
 * a list in the order they were added. Each added component is both recorded and attached through
 * its getView, so the list and the child views stay in step. As a component of its own it reports
 * the fixed value "composite" and no value type. Its own save and restore methods store nothing,
 * leaving the children's state to their own methods.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SBCompositeComponent extends LinearLayout implements SBComponent {

    List<SBComponent> componentList;

    String componentId;


    public SBCompositeComponent(final Context context) {
        super(context);

        initView();
    }

    public SBCompositeComponent(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView()
    {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);

            // Both constructors go through here, so the list exists before any component is added.
            if (componentList == null) {
                componentList = new ArrayList<>();
            }


    }

    public void addComponent(SBComponent component)
    {
        if (componentList == null) {
            componentList = new ArrayList<>();
        }

        componentList.add(component);

        // The view must not already have a parent, since Android's addView throws
        // IllegalStateException for a view attached elsewhere.
        this.addView(component.getView());
    }

    public void addComponents(List<SBComponent> componentList)
    {
        if (this.componentList == null) {
            this.componentList = new ArrayList<>();
        }

        this.componentList.addAll(componentList);

        // The loop walks the parameter, which shadows the field, so only the new components get
        // their views attached.
        for (SBComponent component : componentList)
        {
            this.addView(component.getView());
        }
    }

    public List<SBComponent> getComponents()
    {
        // Returns the live list, so changes to it alter the same list but do not add or remove
        // views.
        return this.componentList;
    }


    @Override
    public String getComponentId() {
        return componentId;
    }

    @Override
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Class<?> getTypeOfValue() {
        return null;
    }

    @Override
    public Object getValue()
    {
        return "composite";
    }

    @Override
    public void setValue(Object value) {

    }

    @Override
    public void setTitle(String title) {

    }


    @Override
    public String getParcelableString() {
        return null;
    }

    @Override
    public void getParcelable(Bundle bundle) {

    }

    @Override
    public void restoreFromParcelable(Bundle bundle) {

    }

    @Override
    public void restoreFromParcelableString(String parcelableString) {

    }
}
