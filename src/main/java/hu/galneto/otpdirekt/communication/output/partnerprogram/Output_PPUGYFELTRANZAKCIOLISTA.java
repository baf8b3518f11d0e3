/*
 * Output wrapping a list of Record_PPUGYFELTRANZAKCIOLISTA entries. The list is empty by default
 * and can be replaced through setList, which stores the given list itself.
 */
package hu.galneto.otpdirekt.communication.output.partnerprogram;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

public class Output_PPUGYFELTRANZAKCIOLISTA extends OutputAncestor {	
	private List<Record_PPUGYFELTRANZAKCIOLISTA> list = new ArrayList<Record_PPUGYFELTRANZAKCIOLISTA>();

	public List<Record_PPUGYFELTRANZAKCIOLISTA> getList() {
		return list;
	}

	public void setList(List<Record_PPUGYFELTRANZAKCIOLISTA> list) {
		this.list = list;
	}
	
}
