/*
 * Hosts the account sorting list in a bare RecyclerView created in onCreateView. onViewCreated
 * builds the adapter from the accounts that init took from the session, then attaches an
 * ItemTouchHelper driven by ItemTouchHelperCallback. The fragment acts as the adapter's drag
 * starter and passes each handle press to the helper. saveCurrentState forwards to the adapter, so
 * the caller decides when the order is stored.
 */
package hu.galneto.otpdirekt.functions.other.settings.accountsort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.List;

public class AccountSortListFragment extends SmartBankFragment implements OnStartDragListener {

    private AccountSortListAdapter adapter;
    private List<Szamla> accounts;
    private ItemTouchHelper itemTouchHelper;

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.settings.accountSort.text", "Számla sorrend");
    }

    @Override
    public void init() {
        // Must run before onViewCreated, which builds the adapter from this list.
        accounts = Session.getSzamlak().getSzamlak();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new AccountSortListAdapter(getActivity(), accounts, this);
        // The root view is the RecyclerView built in onCreateView, so this cast holds.
        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ItemTouchHelper.Callback callback =
                new ItemTouchHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new RecyclerView(container.getContext());
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        // Hands the pressed row to the helper so the drag follows the finger at once.
        itemTouchHelper.startDrag(holder);
    }

    public void saveCurrentState() {
        adapter.saveCurrentState();
    }
}
