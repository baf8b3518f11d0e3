/*
 * A numeric keypad view that inflates one of two layouts and collects ten digit buttons plus a
 * delete control and an OK control. Each tap is passed both to an optional bound TextView, whose
 * text it edits directly, and to an optional OnButtonClickedListener. Either target may be null at
 * any time, and each is checked before use. Styled attributes are read first because they choose
 * the layout, the colours, the margins and whether OK is shown.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import java.util.ArrayList;

public class SBNumKeyboard extends LinearLayout implements View.OnClickListener {
	private Context context;
	private boolean registrationKeyboard;
	private int buttonColor;
	private int backgroundColor;
	private int buttonTextColor;
	private int buttonTextSize;
	private Drawable backButtonDrawable;
	private Drawable okButtonDrawable;
	private OnButtonClickedListener onButtonClickedListener;
	private ArrayList<SBButton> buttons = new ArrayList<>();
	private TextView textview = null;
	private RelativeLayout buttonOK;
	private RelativeLayout container;

	private boolean okEnabled;

	private RelativeLayout buttonX;
	private int leftMargin;
	private int rightMargin;
	private int topMargin;
	private int bottomMargin;
	private ImageView buttonXImage;
	private ImageView buttonOkImage;

	public void setOnButtonClickListener(OnButtonClickedListener onButtonClickedListener) {
		this.onButtonClickedListener = onButtonClickedListener;
	}

	public SBNumKeyboard(Context c) {
		super(c);
		this.context = c;
		init(null, 0);

	}

	public SBNumKeyboard(Context c, AttributeSet attrs) {
		super(c, attrs);
		this.context = c;
		init(attrs, 0);
	}

	public SBNumKeyboard(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		this.context = c;
		init(attrs, defStyle);

	}

	/**
	 * The order matters: initAttrs must run before inflating because registrationKeyboard picks
	 * the layout. findButtons must run before the listener, margin and colour calls, which
	 * dereference buttons, buttonX and buttonOK. In registration mode the colour and text-size
	 * attributes are read but not applied. A text size of 0 leaves the layout's own size.
	 */
	private void init(AttributeSet attrs, int defStyle){
		initAttrs(attrs);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(registrationKeyboard ? R.layout.numpad_reg : R.layout.numpad, this);
		this.container = (RelativeLayout) findViewById(R.id.container);
		findButtons();
		setOnClickListeners();
		setButtonsMargin(this.leftMargin, this.topMargin, this.rightMargin, this.bottomMargin);
		if (!registrationKeyboard) {
			setButtonColor(buttonColor);
			this.setBackgroundColor(backgroundColor);
			setButtonTextColor(buttonTextColor);
			if (this.buttonTextSize != 0) {
				setButtonTextSize(buttonTextSize);
			}
		}
		if (backButtonDrawable != null) {
			setBackButtonDrawable(backButtonDrawable);
		}
		if (okButtonDrawable != null) {
			setOkButtonDrawable(okButtonDrawable);
		}

		// INVISIBLE keeps OK's space in the layout. With null attrs, as from the one-argument
		// constructor, okEnabled stays false, so OK is hidden. In that case the colours also stay
		// 0, which is fully transparent ARGB.
		this.buttonOK.setVisibility(this.okEnabled ? View.VISIBLE : View.INVISIBLE);
	}

	private void initAttrs(AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		// The TypedArray must be recycled after the last read. That is why all values are copied
		// into fields before a.recycle().
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SBNumKeyboard);
		this.leftMargin = a.getInt(4, 0);
		this.rightMargin = a.getInt(5, 0);
		this.topMargin = a.getInt(6, 0);
		this.bottomMargin = a.getInt(3, 0);
		this.buttonTextSize = a.getInt(8, 0);
		this.registrationKeyboard = a.getBoolean(11, false);

		this.buttonColor = a.getColor(2, context.getResources().getColor(R.color.backgroundColorRegistration));
		this.backgroundColor = a.getColor(0, context.getResources().getColor(R.color.backgroundColorRegistration));
		this.buttonTextColor = a.getColor(7, context.getResources().getColor(R.color.buttonTextColor));

		this.okEnabled = a.getBoolean(10, true);

		this.backButtonDrawable = a.getDrawable(1);
		this.okButtonDrawable = a.getDrawable(9);
		a.recycle();
	}


	/**
	 * The insertion order makes each list index equal the digit on that button. onClick relies on
	 * this to turn a position into the digit it appends and reports.
	 */
	private void findButtons() {
		buttons.add((SBButton) findViewById(R.id.button0));
		buttons.add((SBButton) findViewById(R.id.button1));
		buttons.add((SBButton) findViewById(R.id.button2));
		buttons.add((SBButton) findViewById(R.id.button3));
		buttons.add((SBButton) findViewById(R.id.button4));
		buttons.add((SBButton) findViewById(R.id.button5));
		buttons.add((SBButton) findViewById(R.id.button6));
		buttons.add((SBButton) findViewById(R.id.button7));
		buttons.add((SBButton) findViewById(R.id.button8));
		buttons.add((SBButton) findViewById(R.id.button9));
		buttonX = ((RelativeLayout) findViewById(R.id.buttonX));
		buttonXImage = ((ImageView) findViewById(R.id.buttonXImage));
		buttonOkImage = ((ImageView) findViewById(R.id.buttonOkImage));
		buttonOK = ((RelativeLayout) findViewById(R.id.buttonOK));
	}

	private void setOnClickListeners() {

		for (int i = 0; i < buttons.size(); i++) {

			buttons.get(i).setOnClickListener(this);
		}
		// Delete drops the last character. For example, "123" becomes "12", and empty text is left
		// unchanged.
		buttonX.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onButtonClickedListener != null) {
					onButtonClickedListener.onDeleteClicked();
				}
				if (textview != null) {
					String pre_text = textview.getText().toString();

					if (!pre_text.equals("")) {
						textview.setText(pre_text.substring(0, pre_text.length() - 1));
					}
				}
			}
		});
		// A long press clears the whole text. Returning false leaves the event unconsumed, so
		// Android may still deliver the normal click on release. That click calls onDeleteClicked
		// as well, though it has no text left to trim.
		buttonX.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onButtonClickedListener != null) {
					onButtonClickedListener.onDeleteLongClicked();
				}
				if (textview != null) {

					textview.setText("");
				}
				return false;
			}
		});
		buttonOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onButtonClickedListener != null) {
					onButtonClickedListener.onOKClicked();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		for (int i = 0; i < buttons.size(); i++) {
			if (id == buttons.get(i).getId()) {
				if (textview != null) {
					textview.setText(textview.getText().toString() + i);
				}
				if (onButtonClickedListener != null) {
					onButtonClickedListener.onNumberClicked(i);
				}
			}
		}

	}


	public TextView getTextview() {
		return textview;
	}

	public void setTextview(TextView textview) {
		this.textview = textview;
	}

	public void removeTextView() {
		this.textview = null;
	}

	/**
	 * The colour is applied to all ten digits and to the OK and delete controls, so they stay
	 * uniform.
	 */
	public void setButtonColor(int color) {

		for (int i = 0; i < this.buttons.size(); i++) {
			SBButton button = buttons.get(i);
			button.setBackgroundColor(color);
		}
		buttonOK.setBackgroundColor(color);
		buttonX.setBackgroundColor(color);


	}

	/**
	 * This overrides LinearLayout's version and colours only the inflated container, not this
	 * view. init's this.setBackgroundColor call therefore lands here.
	 */
	public void setBackgroundColor(int color){
		this.container.setBackgroundColor(color);
	}

	public void setButtonTextColor(int color) {
		for (int i = 0; i < this.buttons.size(); i++) {
			SBButton button = buttons.get(i);
			button.setTextColor(color);
		}
	}

	public void setButtonTextSize(int size) {
		for (int i = 0; i < this.buttons.size(); i++) {
			SBButton button = buttons.get(i);
			button.setTextSize(size);
		}
	}

	public void setBackButtonDrawable(Drawable drawable) {
		buttonXImage.setBackgroundDrawable(drawable);

	}

	public void setOkButtonDrawable(Drawable drawable) {
		buttonOkImage.setBackgroundDrawable(drawable);
	}

	/**
	 * The cast to LinearLayout.LayoutParams requires every button, OK and delete to sit directly
	 * in a LinearLayout in the inflated layout. Otherwise it throws ClassCastException.
	 */
	public void setButtonsMargin(int l, int t, int r, int b) {
		for (SBButton button : buttons) {
			LayoutParams lp = (LayoutParams) button.getLayoutParams();
			lp.setMargins(l, t, r, b);
			button.setLayoutParams(lp);
		}
		LayoutParams lp = (LayoutParams) buttonOK.getLayoutParams();
		lp.setMargins(l, t, r, b);
		buttonOK.setLayoutParams(lp);
		lp = (LayoutParams) buttonX.getLayoutParams();
		lp.setMargins(l, t, r, b);
		buttonX.setLayoutParams(lp);

	}

	/**
	 * This runs the same OK listener as a real tap, so it does nothing unless a listener is set.
	 */
	public void performOkButtonClick(){
		buttonOK.performClick();
	}



}
