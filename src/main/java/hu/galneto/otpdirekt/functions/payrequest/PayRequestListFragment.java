package hu.galneto.otpdirekt.functions.payrequest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.fizetesikerelmeklista.Output_FIZETESIKERELMEKLISTA;
import hu.galneto.otpdirekt.communication.output.fizetesikerelmeklista.Record_FIZETESIKERELMEKLISTA;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBAccountSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListAdapter;
import hu.galneto.otpdirekt.framework.customGUI.listUI.onRecyclerViewItemClick;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.payrequest.calls.PayRequestItemsLoader;
import hu.galneto.otpdirekt.functions.payrequest.calls.PayRequestResponse;
import hu.galneto.otpdirekt.util.Constants;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * List of the customer's payment requests (FizetesiKerelmekLista). A tap opens
 * PayRequestDetailActivity; its result PAYREQUEST_PAY_OR_DECLINE opens the pay/decline page,
 * PAYREQUEST_PAY_NEW_WITH_SAME_DATA a new request with the same data. The filter button opens
 * PayRequestFilterActivity, whose new criteria reload the list.
 * The loader shows its own progress dialog (FrameHelper does not show one for this fragment).
 */
public class PayRequestListFragment extends SmartBankFragment implements onRecyclerViewItemClick {

    static final int REQUEST_DETAIL = 165;
    static final int REQUEST_FILTER = 164;

    private final List<PayRequestListItem> listItems = new ArrayList<>();
    private GenericListAdapter<PayRequestListItem> adapter;
    private TextView emptyText;

    /** Query criteria in the yyyyMMddHHmmssSS form; the expiry pair is sent only after a filter. */
    private String fizetesiKezdet;
    private String fizetesiVeg;
    private String kerelemKezdet;
    private String kerelemVeg;
    private String direction = "ANY";

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.title", "Fizetési kérelmek");
    }

    /** Makes the frame fetch the accounts that may list requests (the account selector shows them). */
    @Override
    public InputType getInputType() {
        return InputType.INPUT_PAYREQUEST_FIZETESIKERELMEKLISTA;
    }

    @Override
    public void init() {
        // Default query: the last 61 days up to the end of today, any direction (as the filter's defaults).
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -61);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        Calendar to = Calendar.getInstance();
        to.set(Calendar.HOUR_OF_DAY, 23);
        to.set(Calendar.MINUTE, 59);
        to.set(Calendar.SECOND, 59);
        to.set(Calendar.MILLISECOND, 999);
        fizetesiKezdet = DateUtil.allInOneBlockFormatterPayReq(from.getTime());
        fizetesiVeg = DateUtil.allInOneBlockFormatterPayReq(to.getTime());
        kerelemKezdet = null;
        kerelemVeg = null;
        direction = "ANY";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fizetesiKezdet == null) {
            init();
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 10, 20, 10);

        // The selected account (as on the filter page): the rows show their amounts in its currency.
        SBAccountSelector accountSelector = new SBAccountSelector(getActivity(), getSzamlak(), null);
        accountSelector.setComponentId("accountSelector");
        accountSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.selectedAccount", "Kiválasztott számla"));
        root.addView(accountSelector, params);

        SBButton filterButton = new SBButton(getActivity(), SBButton.Type.BLUE);
        filterButton.setComponentId("filter");
        filterButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.filter", "Szűrés"));
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), PayRequestFilterActivity.class), REQUEST_FILTER);
            }
        });
        root.addView(filterButton, params);

        SBButton newButton = new SBButton(getActivity(), SBButton.Type.BLUE);
        newButton.setComponentId("newRequest");
        newButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.button.new", "Új fizetési kérelem"));
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.PayRequestNew);
            }
        });
        root.addView(newButton, params);

        emptyText = new TextView(getActivity());
        emptyText.setText(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.empty", "Nincs megjeleníthető fizetési kérelem."));
        emptyText.setVisibility(View.GONE);
        root.addView(emptyText, params);

        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GenericListAdapter<>(getActivity(), listItems, R.layout.listitem_default_styled, this);
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        loadItems();
        return root;
    }

    private void loadItems() {
        new PayRequestItemsLoader(getActivity(), fizetesiKezdet, fizetesiVeg, kerelemKezdet, kerelemVeg, direction,
                new PayRequestResponse() {
                    @Override
                    public void processFinish(OutputAncestor result) {
                        showItems(result);
                    }
                }).execute();
    }

    /** Replaces the shown rows with the records of a successful answer; a failed one empties the list. */
    void showItems(OutputAncestor result) {
        listItems.clear();
        if (result != null && result.isSiker() && result instanceof Output_FIZETESIKERELMEKLISTA) {
            List<Record_FIZETESIKERELMEKLISTA> records = ((Output_FIZETESIKERELMEKLISTA) result).getRecords();
            if (records != null) {
                for (Record_FIZETESIKERELMEKLISTA record : records) {
                    if (record != null) {
                        listItems.add(new PayRequestListItem(record, getActivity()));
                    }
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (emptyText != null) {
            emptyText.setVisibility(listItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    List<PayRequestListItem> getItems() {
        return listItems;
    }

    @Override
    public void onClickItem(int position) {
        if (position < 0 || position >= listItems.size()) {
            return;
        }
        Intent intent = new Intent(getActivity(), PayRequestDetailActivity.class);
        intent.putExtras(recordToBundle(listItems.get(position).getRecord()));
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    /** The extras PayRequestDetailActivity reads (same keys as its result intent, plus the direction). */
    static Bundle recordToBundle(Record_FIZETESIKERELMEKLISTA record) {
        Bundle b = new Bundle();
        b.putString("endToEndId", record.getEndToEndId());
        b.putSerializable("kerelemDatum", record.getKerelemDatumIdo());
        b.putSerializable("fizetesiDatumIdo", record.getFizetesiDatumIdo());
        b.putSerializable("ervenyessegDatumIdo", record.getErvenyessegDatumIdo());
        b.putSerializable("teljesitesDatumIdo", record.getTeljesitesDatumIdo());
        b.putSerializable("visszahivasDatumIdo", record.getVisszahivasDatumIdo());
        b.putSerializable("osszeg", record.getOsszeg());
        b.putSerializable("teljesitettOsszeg", record.getTeljesitettOsszeg());
        b.putString("kuldoNeve", record.getKuldoNeve());
        b.putString("kuldoSzamla", record.getKuldoSzamlaszam());
        b.putString("cimzettSzamlaSzam", record.getCimzettSzamlaszam());
        b.putString("cimzettNeve", record.getCimzettNeve());
        b.putString("kozlemeny", record.getKozlemeny());
        b.putSerializable("statusz", record.getStatusz());
        b.putSerializable("tipus", record.getTipus());
        b.putSerializable("direction", record.getDirection());
        b.putString("cimzettFKSZ", record.getCimzettFKSZ());
        b.putString("cimzettProxyId", record.getCimzettProxyId());
        b.putString("cimzettProxyType", record.getCimzettProxyType());
        b.putString("htype", record.getHtype());
        b.putSerializable("isLatestDtTm", record.getIsLatestDtTm());
        b.putString("merchDevID", record.getMerchDevID());
        b.putString("shopId", record.getShopId());
        b.putString("invoiceId", record.getInvoiceId());
        b.putString("customerId", record.getCustomerId());
        b.putString("credTranId", record.getCredTranId());
        b.putString("loyaltyId", record.getLoyaltyId());
        b.putString("navCheckId", record.getNavCheckId());
        b.putString("addtlInf", record.getAddtlInf());
        return b;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_DETAIL) {
            if (resultCode == Constants.PAYREQUEST_PAY_OR_DECLINE) {
                ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.PayRequestPayOrDecline, data.getExtras());
            } else if (resultCode == Constants.PAYREQUEST_PAY_NEW_WITH_SAME_DATA) {
                ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.PayRequestNew, data.getExtras());
            }
        } else if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK
                && data.getBooleanExtra("filterChanged", false)) {
            fizetesiKezdet = data.getStringExtra("fizetesiKezdetFilter");
            fizetesiVeg = data.getStringExtra("fizetesiVegeFilter");
            kerelemKezdet = data.getStringExtra("kerelemKezdetFilter");
            kerelemVeg = data.getStringExtra("kerelemVegeFilter");
            String newDirection = data.getStringExtra("isDirection");
            direction = newDirection != null ? newDirection : "ANY";
            loadItems();
        }
    }
}
