/*
 * Bill list of the DIJNET type. It reuses all loading and detail logic, and changes only the type
 * code and title. When it is built with a listener, that listener is told after each item click.
 */
package hu.galneto.otpdirekt.functions.transfers.tavszamladijnet;

import hu.galneto.otpdirekt.functions.payment.OnDetailItemClickedListener;
import hu.galneto.otpdirekt.util.GUIUtil;

public class DijnetList extends TavszamlaList {
	
	private OnDetailItemClickedListener mOnDetailItemClickedListener;
	
		
	@Override
	public EBPPType getType() {
		return EBPPType.DIJNET;
	}

	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.menu.dijnet", "Díjnet");
	}
	
	public DijnetList(OnDetailItemClickedListener onDetailItemClickedListener) {
		this.mOnDetailItemClickedListener = onDetailItemClickedListener;
	}
	
	/**
	 * Without a listener, item clicks get only the base behaviour.
	 */
	public DijnetList() {
	}

	@Override
	public void listItemClick(int position) {
		super.listItemClick(position);
		if (mOnDetailItemClickedListener != null) {
			mOnDetailItemClickedListener.onDetailItemClicked();
		}
	}
	
	
}
