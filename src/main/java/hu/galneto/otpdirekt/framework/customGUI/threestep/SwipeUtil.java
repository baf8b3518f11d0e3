/*
 * Base ItemTouchHelper callback that paints a colored band with a white delete icon behind a row
 * as it is swiped, and leaves onSwiped to subclasses. Drag-to-move is switched off, and the swipe
 * directions come from the constructor. The drawing resources are loaded lazily on the first draw,
 * using the stored context.
 */
package hu.galneto.otpdirekt.framework.customGUI.threestep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

public abstract class SwipeUtil extends ItemTouchHelper.SimpleCallback {

	private Drawable deleteIcon;
    private int xMarkMargin;
    private boolean initiated;
    private String leftSwipeLable;
    private int leftcolorCode;
    private Drawable background;
    private Context context;

    public SwipeUtil(int dragDirs, int swipeDirs, Context context) {
        super(dragDirs, swipeDirs);
        this.context = context;
    }

    /**
     * Runs on the first onChildDraw only; the initiated flag prevents loading the resources again.
     */
    private void init() {

        background = new ColorDrawable();
        xMarkMargin = (int) context.getResources().getDimension(R.dimen.button_padding);
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete_white_24dp);
        // SRC_ATOP with white recolors every opaque pixel of the icon white.
        deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        initiated = true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means rows never swap places on drag.
        return false;
    }
    
    @Override
	public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        return super.getSwipeDirs(recyclerView, viewHolder);
	}


    @Override
    public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir);

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

            View itemView = viewHolder.itemView;

            if (!initiated) {
                init();
            }

            ((ColorDrawable)background).setColor(getLeftcolorCode());
            // The band spans from the row's right edge plus dX to the right edge; with right 1080
            // and dX -300 it covers 780..1080. Its color is leftcolorCode, which stays 0 (fully
            // transparent) until it is set.
            background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            background.draw(c);

            int itemHeight = itemView.getBottom() - itemView.getTop();
            int intrinsicWidth = deleteIcon.getIntrinsicWidth();
            int intrinsicHeight = deleteIcon.getIntrinsicHeight();

            // The icon sits xMarkMargin in from the right edge and is centered vertically. A 200
            // px row with a 48 px icon gives a top offset of 76.
            int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
            int xMarkRight = itemView.getRight() - xMarkMargin;
            int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
            int xMarkBottom = xMarkTop + intrinsicHeight;
            deleteIcon.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

            deleteIcon.draw(c);

            // The base call applies the dX/dY translation to the row, uncovering the band and icon
            // drawn beneath it.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
       
    }

	public String getLeftSwipeLable() {
		return leftSwipeLable;
	}

	public void setLeftSwipeLable(String leftSwipeLable) {
		this.leftSwipeLable = leftSwipeLable;
	}

	public int getLeftcolorCode() {
		return leftcolorCode;
	}

	public void setLeftcolorCode(int leftcolorCode) {
		this.leftcolorCode = leftcolorCode;
	}

}
