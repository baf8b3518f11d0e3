/*
 * A row of plain buttons, one for each tab title. The row is rebuilt from the tabs list whenever
 * titles are added or a page is selected. Clicking a button reports that tab's position to the
 * listener set by setOnTabClickedListener. The selected index is the component's value, and
 * setSelectedPage keeps it in range.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.obbevex.otpdirekt.R;

import java.util.ArrayList;

public class SBTabView extends LinearLayout implements SBComponent {

    public SBTabView(Context context) {
        super(context);
        initView(context);
    }

    public SBTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SBTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SBTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private LinearLayout container;
    private Context context;

    private String componentId;
    private ArrayList<String> tabs = new ArrayList<String>();
    /**
     * An index into tabs. It starts at 0 even while tabs is empty.
     */
    private int selectedPageID = 0;


    /**
     * Requires an Activity context for the inflater. The first drawView adds nothing, because no
     * tabs exist yet.
     */
    private void initView(Context context) {
        this.context = context;
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.sbtabview, this, true);

        container = findViewById(R.id.container);

        drawView();
    }

    public void addTab(String title) {
        tabs.add(title);
        drawView();
    }

    public void addTabs(ArrayList<String> titles) {
        tabs.addAll(titles);
        drawView();
    }

    /**
     * Clears the container and recreates every button on each call, so buttons always match the
     * tabs list in order.
     */
    private void drawView(){
        if (container.getChildCount() > 0)
            container.removeAllViews();

        for (String title : tabs){
            Button btn = new Button(context);
            btn.setPadding(0, 0, 0, 0);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            btn.setLayoutParams(lp);

            btn.setText(title);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up by title at click time, so with duplicate titles,
                    // e.g. ["A", "B", "A"], the third button reports 0. A listener must be set
                    // before any click, since it is called without a null check.
                    onTabClickedListener.onTabClicked(tabs.indexOf(title));
                }
            });

            container.addView(btn);
        }
    }

    /**
     * Out-of-range indexes are ignored: with 3 tabs, -1 and 3 both leave the selection unchanged.
     */
    public void setSelectedPage(int index) {
        if (index < 0 || index >= tabs.size())
            return;

        selectedPageID = index;
        drawView();
    }

    private OnTabClickedListener onTabClickedListener;


    public interface OnTabClickedListener {
        void onTabClicked(int index);
    }

    public void setOnTabClickedListener(OnTabClickedListener onTabClickedListener) {
        this.onTabClickedListener = onTabClickedListener;
    }

    @Override
    public String getComponentId() {
        return componentId;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    @Override
    public Class<?> getTypeOfValue() {
        // Integer.TYPE is the primitive int class, not Integer.class.
        return Integer.TYPE;
    }

    @Override
    public Object getValue() {
        return selectedPageID;
    }

    /**
     * Only Integer values are taken, and they still pass the range check in setSelectedPage.
     */
    @Override
    public void setValue(Object value) {
        if (value instanceof Integer) {
            setSelectedPage((int) value);
        }
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public String getParcelableString() {
        return null;
    }

    @Override
    public void restoreFromParcelableString(String parcelableString) {

    }

    @Override
    public void getParcelable(Bundle outState) {

    }

    @Override
    public void restoreFromParcelable(Bundle savedInstanceState) {

    }

}
