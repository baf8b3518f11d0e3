/*
 * Shows the outcome of signing one or more transactions: a success or failure panel with the
 * transaction id, three navigation buttons and one card for each signed item. init unpacks the
 * fragment arguments into the item list and an OutputAncestor, which is rebuilt from two flags and
 * from parallel message and severity arrays. onSaveInstanceState writes those same keys back.
 * setupLayout defers setScrollableBox until baseLayout has been laid out, and setScrollableBox
 * then picks a panel from the answer's error flag, messages and success flag. Both panel builders
 * call generateItems to fill the panel's otherInfo container with the cards.
 */
package hu.galneto.otpdirekt.functions.enquiries.transactionsign;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputMessage;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Record_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.threestep.ResultGestureLayout;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.enquiries.transactioncheck.TransactionCheckList;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;

public class TransactionSignResult extends SBDeafultResultPage  {

	public enum SignType {
		ALAIRAS,
		VISSZAVONAS,
		TORLES
	}

	/**
	 * Parcelable items read from the "listItems" key; generateItems turns each one into a card.
	 */
	private ArrayList<TransactionSignListItem> listItems;

	/**
	 * Reassigned for every card in generateItems and again in onCreateView, so it refers only to
	 * the most recently created view.
	 */
	private SBTitledTextView transactionId;
	/**
	 * Rebuilt by init and on restore; its error flag, success flag and messages decide in
	 * setScrollableBox which panel is shown.
	 */
	private OutputAncestor answer;

    /**
     * Pixel sizes derived from the parent's width in setScrollableBox.
     */
    private int whiteBoxWidth;
    private int visibleWidthOfSripes;
    
    @Override
    public String getTitle() {
		// A title passed in the arguments wins; otherwise the localized text is used, with the
		// Hungarian default as fallback.
		return title == null ? GUIUtil.getValue("mobilalkalmazas.ui.menu.enquiries.transactionsign", "Tranzakciók aláírása") : title;
	}

	@Override
	public void setScrollableBox(LayoutInflater inflater, final LinearLayout parent) {
        // The posted runnable can run after the fragment has been detached; returning here avoids
        // working with a null activity.
        if (getActivity() == null) {
            return;
        }
        
        touchSensiblity = parent.getResources().getDimension(R.dimen.accountsbox_scrollsensibility);
        this.parent = parent;
        // The width is only meaningful after a layout pass, which is why setupLayout posts this
        // call instead of making it directly.
        int parentWidth = parent.getWidth();
        // Worked example: with parentWidth 1000 and a stripe width of 20, maxMargin is 400,
        // whiteBoxWidth is 1000 - 100 = 900, and the container is 800 + 900 + 60 = 1760 px wide.
        maxMargin = (int) (parentWidth * 0.4);
        visibleWidthOfSripes = parent.getResources().getDimensionPixelSize(R.dimen.accounts_stripevisiblewidth);
        whiteBoxWidth = parentWidth - 5 * visibleWidthOfSripes;
        horizontalContainer = new LinearLayout(parent.getContext());
        LinearLayout.LayoutParams horizontalContainerParams = new LinearLayout.LayoutParams(maxMargin * 2 + whiteBoxWidth + visibleWidthOfSripes * 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        horizontalContainerParams.bottomMargin = parent.getResources().getDimensionPixelSize(R.dimen.accountsbox_bottom_margin);
        horizontalContainer.setLayoutParams(horizontalContainerParams);

        // Both gesture layouts get maxMargin on each side; the left one is made invisible so that
        // it still takes up space and keeps the white box offset from the left edge.
        rightContainer = new ResultGestureLayout(parent, false, maxMargin, maxMargin);
        ResultGestureLayout leftContainer = new ResultGestureLayout(parent, false, maxMargin, maxMargin);
        leftContainer.getContainer().setVisibility(View.INVISIBLE);
        whitebox = (LinearLayout) inflater.inflate(R.layout.smartbank_whitebox, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(whiteBoxWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With a stripe width of 20 this gives a 30 px margin on both sides of the white box.
        int betweenWhiteBoxAndStrip = (int) (visibleWidthOfSripes * 1.5f);
        params.leftMargin = params.rightMargin = betweenWhiteBoxAndStrip;

        whitebox.setLayoutParams(params);

        // Panel choice: an error answer shows the failure panel with the joined messages, or the
        // default failure text if there are none. A non-error answer that has messages shows
        // failure unless isSiker is set. A non-error answer with no messages shows success. The
        // panel is added to baseLayout, not to the white box.
        if (answer != null) {
        	String errorStr = FormatUtil.concatenateErrors(answer.getMessages());
        	if (answer.isError()) {
        		if (errorStr.length() > 0)
            		baseLayout.addView(buildSikertelenLayout(errorStr));
        		else
        			baseLayout.addView(buildSikertelenLayout(GUIUtil.getValue("mobilalkalmazas.mw.HIBA", "A tranzakció NEM hajtódott végre.")));
        	} else {
        		if (errorStr.length() > 0) {
        			if (!answer.isSiker())
                		baseLayout.addView(buildSikertelenLayout(errorStr));
                	else
                		baseLayout.addView(buildSikerLayout());
        		} else
        			baseLayout.addView(buildSikerLayout());
        	}
        } else {
        	// A null answer is shown as a rejected transaction.
        	baseLayout.addView(buildSikertelenLayout(GUIUtil.getValue("mobilalkalmazas.mw.JOVAHAGYASKULDES.elutasitva", "A tranzakció elutasításra került.")));
        }

        horizontalContainer.addView(leftContainer.getContainer());
        horizontalContainer.addView(whitebox);

        horizontalContainer.addView(rightContainer.getContainer());

        // Touches on the whole strip are passed to the inherited onBoxTouch handler.
        horizontalContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onBoxTouch(v, event);
            }
        });
        parent.addView(horizontalContainer);
    }

	/**
	 * Adds one inflated card per list item to the given layout, using the inflater that
	 * onCreateView stored, so it must run after onCreateView.
	 */
	private void generateItems(LinearLayout baseLayout) {
		for (TransactionSignListItem listItem : listItems) {
			LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.transaction_sign_card, null);
			LinearLayout elementContainer = (LinearLayout) itemView.findViewById(R.id.elementContainer);
			Record_TRANZAKCIOKLEKERDEZESE record = listItem.getDepositRecord();
			SBTitledTextView datum = new SBTitledTextView(getActivity());
			datum.setComponentId("date");
			datum.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.date", "Dátum"));
			datum.setValue(DateUtil.inputDateFormat(record.getDate()));
			elementContainer.addView(datum);

			SBTitledTextView afsNeve = new SBTitledTextView(getActivity());
			afsNeve.setComponentId("transactionName");
			afsNeve.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.transactionName", "Tranzakció megnevezése"));
			// The display name is looked up under the key "mw.funkcio." plus the record's
			// transaction name, falling back to an empty string.
			afsNeve.setValue(GUIUtil.getValue("mw.funkcio." + record.getTransactionName(), ""));
			elementContainer.addView(afsNeve);
			
			SBTitledTextView kedvhelyneve = new SBTitledTextView(getActivity());
			kedvhelyneve.setComponentId("beneficiaryName");
			kedvhelyneve.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.beneficiaryName", "Kedvezményezett neve"));
			// Two parameter keys are tried, first with a space and then with an underscore; a null
			// or empty first value triggers the second lookup, which may itself yield null.
			String kedvhelyneveValue = (String) record.getParameters().get("kedvezmenyezett neve");
			if (kedvhelyneveValue == null || "".equals(kedvhelyneveValue))
				kedvhelyneveValue = (String) record.getParameters().get("kedvezmenyezett_neve");
			kedvhelyneve.setValue(kedvhelyneveValue);
			elementContainer.addView(kedvhelyneve);

			SBTitledTextView amount = new SBTitledTextView(getActivity());
			amount.setComponentId("amount");
			amount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.amount", "Összeg"));
			// The currency comes from the record if it is non-empty, else from
			// TransactionCheckList.getDevizanem, else an empty string, so the literal text "null"
			// is never appended after the amount.
			String deviza = record.getDeviza();
			if (deviza == null || deviza.equals(""))
				if ((deviza = TransactionCheckList.getDevizanem(record)) == null)
					deviza = "";
			amount.setValue(FormatUtil.formatAmount(record.getSum(), false) + " " + deviza);
			// The amount row is added only when the record has a sum, even though its value was
			// already formatted above.
			if (record.getSum() != null)
			elementContainer.addView(amount);

            SBTitledTextView result = new SBTitledTextView(getActivity());
            result.setComponentId("result");
            result.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.result", "Eredmény"));
            // Per-item outcome text carried by the list item itself.
            result.setValue(listItem.getSignResult());
            elementContainer.addView(result);

			transactionId = new SBTitledTextView(getActivity());
			transactionId.setComponentId("amount");
			transactionId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.transactionid", "A tranzakció azonosítója"));
			transactionId.setValue(listItem.getId());
			elementContainer.addView(transactionId);

			baseLayout.addView(itemView);
		}
	}

	@Override
	protected void setupLayout() {
        // Builds the strip only once; post queues the call until after baseLayout's layout pass,
        // so getWidth in setScrollableBox returns a real width.
        if (horizontalContainer == null) {
			baseLayout.post(new Runnable() {
				@Override
				public void run() {
					setScrollableBox(inflater, baseLayout);
				}
			});
        }
    }

    @Override
	public void init() {
		// Keys read here mirror the ones onSaveInstanceState writes.
		title = getArguments().getString("title");
		buttonIds = getArguments().getInt("buttonIds");
		listItems = getArguments().getParcelableArrayList("listItems");

		answer = new OutputAncestor();

		// The approval-needed and success flags are read from two separate boolean keys.
		boolean[] b = new boolean[2];
		b[0] = getArguments().getBoolean("isJovahagyasszukseges");
		b[1] = getArguments().getBoolean("isSiker");

		answer.setTransactionId(getArguments().getString("transactionId"));

		getArguments().getBooleanArray("b");
		
		answer.setJovahagyasszukseges(b[0]);
		answer.setSiker(b[1]);
		
		// Messages are rebuilt from the parallel arrays "messages" and "b2", where true means
		// ERROR and false means INFO. For example, size 2, messages {"A","B"} and b2 {true,false}
		// give an ERROR "A" followed by an INFO "B".
		int size = getArguments().getInt("size");
		String[] len = new String[size];
		b = new boolean[size];
		len = getArguments().getStringArray("messages");
		b = getArguments().getBooleanArray("b2");
		
		for (int i = 0; i < size; i++) {
			answer.addMessage(new OutputMessage(b[i] ? OutputMessage.Severity.ERROR : OutputMessage.Severity.INFO, len[i]));
		}		
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for generateItems and for the deferred setScrollableBox call.
		this.inflater = inflater;
		rootView = (ScrollView) inflater.inflate(R.layout.smartbankfragment_base, null);
		rootView.findViewById(android.R.id.progress).setVisibility(View.GONE);
        baseLayout = (LinearLayout) rootView.findViewById(R.id.content_linearlayout);
        baseLayout.setPadding(0,0,0,0);

		// On recreation the saved bundle is unpacked first, and then init() runs and rebuilds
		// title, items and answer again from the fragment arguments.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			buttonIds = savedInstanceState.getInt("buttonIds");
			listItems = savedInstanceState.getParcelableArrayList("listItems");

			answer = new OutputAncestor();

			boolean[] b = new boolean[2];

			answer.setTransactionId(savedInstanceState.getString("transactionId"));

			savedInstanceState.getBooleanArray("b");

			answer.setJovahagyasszukseges(b[0]);
			answer.setSiker(b[1]);

			int size = savedInstanceState.getInt("size");
			String[] len = new String[size];
			b = new boolean[size];
			len = savedInstanceState.getStringArray("messages");
			b = savedInstanceState.getBooleanArray("b2");

			for (int i = 0; i < size; i++) {
				answer.addMessage(new OutputMessage(b[i] ? OutputMessage.Severity.ERROR : OutputMessage.Severity.INFO, len[i]));
			}
			init();
		}

		// Built from whichever answer was set above, either by init or by the restore branch.
		transactionId = new SBTitledTextView(getActivity());
		transactionId.setComponentId("resultMessage");
		transactionId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.transactionid", "Tranzakció azonosító"));
		transactionId.setValue(answer.getTransactionId());

		return rootView;
	}

    /**
     * Success panel: secondary opens TransactionCheck, primary opens AccountHistory, and home
     * opens Accounts. Each click casts the host activity to SBInnerFrameActivity, so the page must
     * be hosted there.
     */
    private View buildSikerLayout() {
        View v = View.inflate(getActivity(), R.layout.transaction_sign_result_siker, null);

        TextView textInfo = (TextView) v.findViewById(R.id.textInfo);
        TextView trTitle = (TextView) v.findViewById(R.id.trTitle);
        TextView trId = (TextView) v.findViewById(R.id.trId);

        SBButton kt = (SBButton) v.findViewById(R.id.secondaryButton);
        SBButton st = (SBButton) v.findViewById(R.id.primaryButton);
        SBButton kezdolap = (SBButton) v.findViewById(R.id.btnKezdolap);

        textInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.title.success", "Sikeres tranzakció!"));

        trTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionid", "A tranzakció azonosítója"));
        trId.setText(answer.getTransactionId());

        kt.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionCheck", "Ellenőrzés"));
        st.setText(GUIUtil.getValue("mobilalkalmazas.ui.accounts.slide.accounthistory", "Számlatörténet"));
        kezdolap.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.homeButton.text", "Kezdőlap"));

        kezdolap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.Accounts);
			}
		});

        kt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.TransactionCheck);
            }
        });

        st.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.AccountHistory);
            }
        });

        LinearLayout otherInfo = (LinearLayout) v.findViewById(R.id.otherInfo);
        generateItems(otherInfo);

        return v;
    }

    /**
     * Failure panel: shows hibauzenet in failedInfo, and its primary button returns to
     * TransactionSign so the user can retry; the other buttons match the success panel.
     */
    private View buildSikertelenLayout(String hibauzenet) {
        View v = View.inflate(getActivity(), R.layout.transaction_sign_result_sikertelen, null);

        TextView textInfo = (TextView) v.findViewById(R.id.textInfo);
        TextView trTitle = (TextView) v.findViewById(R.id.trTitle);
        TextView trId = (TextView) v.findViewById(R.id.trId);
        TextView failedInfo = (TextView) v.findViewById(R.id.failedInfo);

        SBButton kt = (SBButton) v.findViewById(R.id.secondaryButton);
        SBButton st = (SBButton) v.findViewById(R.id.primaryButton);
        SBButton kezdolap = (SBButton) v.findViewById(R.id.btnKezdolap);

        textInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.title.failed", "Sikertelen tranzakció!"));

        trTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionid", "A tranzakció azonosítója"));
        trId.setText(answer.getTransactionId());

        failedInfo.setText(hibauzenet);

        kt.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionCheck", "Ellenőrzés"));
        st.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.failed.primaryButton.text", "Megpróbálom mégegyszer"));

        kezdolap.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.homeButton.text", "Kezdőlap"));

        kezdolap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.Accounts);
			}
		});

        kt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.TransactionCheck);
            }
        });

        st.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.TransactionSign);
            }
        });

        LinearLayout otherInfo = (LinearLayout) v.findViewById(R.id.otherInfo);
        generateItems(otherInfo);

        return v;
    }

	/**
	 * Builds the tablet title row. The side margin is 2.5 stripe widths, for example 20 gives 50.
	 * The bottom margin is a third of the top padding, for example 30 gives 10 under integer
	 * division.
	 */
	@Override
	protected void addTitleBarToTablet(LinearLayout baseLayout) {
		LinearLayout p3ll = new LinearLayout(getActivity());
		LinearLayout.LayoutParams tll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = (int) (getResources().getDimensionPixelSize(R.dimen.accounts_stripevisiblewidth) * 2.5f);
		int paddingBottom = getResources().getDimensionPixelSize(R.dimen.fragment_basepadding_top);
		tll.setMargins(margin, paddingBottom, margin, paddingBottom / 3);
		p3ll.setLayoutParams(tll);
		
		SBTextView p3Title = new SBTextView(getActivity());
		p3Title.setComponentId("page3titleText");
		p3Title.setValue(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.title", "Visszajelzés"));
		p3Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_large));
		LinearLayout.LayoutParams p3tl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p3tl.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		p3Title.setLayoutParams(p3tl);
		p3ll.addView(p3Title.getView());
		
		LinearLayout p3lln = new LinearLayout(getActivity());
		LinearLayout.LayoutParams pill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pill.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		p3lln.setLayoutParams(pill);
		p3lln.setGravity(Gravity.RIGHT);
		baseLayout.addView(p3ll);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putInt("buttonIds", buttonIds);
		outState.putParcelableArrayList("listItems", listItems);

		int size = answer.getMessages().size();
		String[] messages = new String[size];
		boolean[] b = new boolean[size];
		
		for (int i = 0; i < size; i++) {
			messages[i] = answer.getMessages().get(i).getMessage();
			// True only for ERROR severity; every other severity is restored as INFO.
			b[i] = answer.getMessages().get(i).getType().equals(OutputMessage.Severity.ERROR); 
		}
		boolean[] b2 = new boolean[2];
		b2[0] = answer.isJovahagyasszukseges();
		b2[1] = answer.isSiker();
		outState.putString("transactionId", answer.getTransactionId());
		outState.putBooleanArray("b", b2);
		outState.putInt("size", size);
		outState.putStringArray("messages", messages);
		outState.putBooleanArray("b2", b);
	}

	@Override
	public boolean needCollapsingToolbar() {
		return false;
	}
}
