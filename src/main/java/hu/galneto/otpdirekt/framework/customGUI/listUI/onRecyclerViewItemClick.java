/*
 * Callback receiving the position of a clicked list row; SBListAncestorFragment implements it.
 */
package hu.galneto.otpdirekt.framework.customGUI.listUI;

public interface onRecyclerViewItemClick {
    public abstract void onClickItem(int position);
}
