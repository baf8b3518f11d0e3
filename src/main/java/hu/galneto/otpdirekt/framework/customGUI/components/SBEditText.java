/*
 * An EditText that serves as an SBComponent (id, String value, view) and that setEditType turns
 * into a formatted input for account numbers, card numbers, amounts or a masked three-digit code.
 * setEditType sets the input type, the allowed characters, a single length filter and, for most
 * kinds, one of three TextWatchers built below. Each watcher rebuilds the whole text in
 * afterTextChanged and writes it back, which fires the same watcher again. A changedManually flag
 * held by each watcher makes that nested call skip the reformatting. Card fields also swallow long
 * presses and refuse the selection action mode.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.FrameInterface;

public class SBEditText extends EditText implements SBComponent {

  String        componentId;
  /**
   * Last String given to setValue; getValue reads the live text instead, so this can lag behind
   * what the user typed.
   */
  String        value;
  private Context context;
  /**
   * Alias of this, used by the anonymous watchers to read the caret and text and to call setText.
   */
  EditText      edit;

  public SBEditText ( Context context ) {

    super( context, null );
    this.context = context;
    // Only this constructor forces single-line mode; the two inflation constructors leave it to
    // the XML attributes.
    this.edit = this;
    setSingleLine();

    this.setTypeface( Typeface.create( "sans-serif", Typeface.NORMAL ) );

  }

  public SBEditText ( Context context, AttributeSet attrs, int defStyle ) {

    super( context, attrs, defStyle );
    this.context = context;
    this.edit = this;

    this.setTypeface( Typeface.create( "sans-serif", Typeface.NORMAL ) );

  }

  public SBEditText ( Context context, AttributeSet attrs ) {

    super( context, attrs );
    this.context = context;
    this.edit = this;

    this.setTypeface( Typeface.create( "sans-serif", Typeface.NORMAL ) );

  }

  /**
   * Watchers accumulate: each call adds one and none is removed, so calling this twice on one
   * field stacks two formatters. EDIT_NORMAL falls to default and changes nothing.
   */
  public void setEditType ( EditTypeEnum editTypeEnum ) {

    switch ( editTypeEnum ) {
    case EDIT_ACCOUNT:
      setInputType( InputType.TYPE_CLASS_NUMBER );
      setKeyListener( DigitsKeyListener.getInstance( "0123456789-" ) );
      addTextChangedListener( getAccountTextWatcher() );
      // 26 characters allow 24 digits plus the two dashes the account watcher inserts.
      setMaxLength( 26 );
      break;
    case EDIT_AMOUNT:
      addTextChangedListener( getAmountTextWatcher() );
      this.setInputType( InputType.TYPE_CLASS_NUMBER );
      setMaxLength( 15 );
      break;
    case EDIT_CARD:
      setInputType( InputType.TYPE_CLASS_NUMBER );
      setKeyListener( DigitsKeyListener.getInstance( "0123456789-" ) );
      addTextChangedListener( getCardTextWatcher() );
      // 19 characters fit 16 digits plus three dashes, e.g. 1234-5678-1234-5678.
      setMaxLength( 19 );
      setOnLongClickListener( mOnLongClickListener );
      edit.setCustomSelectionActionModeCallback( disableCopyPaste() );
      break;
    case EDIT_AMOUNT_WITH_COMMA:
      addTextChangedListener( getAmountTextWatcher() );
      this.setInputType( InputType.TYPE_CLASS_NUMBER );
      setKeyListener( DigitsKeyListener.getInstance( "0123456789,." ) );
      setMaxLength( 15 );
      break;
    case EDIT_TELEKOD:
      setInputType( InputType.TYPE_CLASS_NUMBER );
      // The code is typed as digits but shown masked; with at most three characters.
      setTransformationMethod( PasswordTransformationMethod.getInstance() );
      setMaxLength( 3 );
      break;
    case EDIT_AMOUNT_LIMIT:
      addTextChangedListener( getAmountTextWatcher() );
      this.setInputType( InputType.TYPE_CLASS_NUMBER );
      setMaxLength( 11 );
      break;
    default:
      break;

    }

  }

  /**
   * Returning true consumes the long press, so it never reaches the default text-selection
   * handling.
   */
  OnLongClickListener mOnLongClickListener = new OnLongClickListener() {

                                             @Override
                                             public boolean onLongClick ( View arg0 ) {

                                               return true;
                                             }
                                           };

  /**
   * onCreateActionMode returns false, so the selection action mode never starts and no
   * copy/cut/paste bar appears.
   */
  private ActionMode.Callback disableCopyPaste () {

    return new ActionMode.Callback() {

      @Override
      public boolean onPrepareActionMode ( android.view.ActionMode mode, android.view.Menu menu ) {

        return false;
      }

      @Override
      public void onDestroyActionMode ( android.view.ActionMode mode ) {}

      @Override
      public boolean onCreateActionMode ( android.view.ActionMode mode, Menu menu ) {

        return false;
      }

      @Override
      public boolean onActionItemClicked ( android.view.ActionMode mode, MenuItem item ) {

        return false;
      }

    };

  }

  public enum EditTypeEnum {
    EDIT_NORMAL( 0 ), EDIT_ACCOUNT( 1 ), EDIT_AMOUNT( 2 ), EDIT_CARD( 3 ), EDIT_AMOUNT_WITH_COMMA(
        4 ), EDIT_TELEKOD( 5 ), EDIT_AMOUNT_LIMIT( 5 );

    int type;

    public int getType () {

      return type;
    }

    EditTypeEnum ( int type ) {

      this.type = type;
    }
  }

  /**
   * Keeps the bold or regular look of the current typeface but swaps in the Roboto faces from the
   * hosting frame; does nothing when the context is not a FrameInterface.
   */
  private void setRoboto ( Context context ) {

    if ( context instanceof FrameInterface ) {
      FrameInterface frameInterface = (FrameInterface) context;
      if ( this.getTypeface() == null ) {
        setTypeface( frameInterface.getRobotoRegular() );
      }
      else if ( this.getTypeface().getStyle() == Typeface.BOLD ) {
        setTypeface( frameInterface.getRobotoBold() );
      }
      else {
        setTypeface( frameInterface.getRobotoRegular() );
      }
    }

  }

  /** A konkrét komponensre gravált azonosító getterje */
  @Override
  public String getComponentId () {

    return componentId;
  }

  /** A konkrét komponens azonosítójának a settere */
  @Override
  public void setComponentId ( String componentId ) {

    this.componentId = componentId;

  }

  @SuppressWarnings("unused")
  @Override
  public boolean isSuggestionsEnabled () {

    return false;
  }

  // TextView.canPaste is package-private: this is no override
  boolean canPaste () {

    return false;
  }

  @Override
  public void getParcelable ( Bundle bundle ) {

  }

  @Override
  public void setTitle ( String title ) {

  }

  @Override
  public void restoreFromParcelable ( Bundle bundle ) {

  }

  @Override
  public View getView () {

    return this;
  }

  @Override
  public Class<String> getTypeOfValue () {

    return String.class;
  }

  @Override
  public Object getValue () {

    return this.getText().toString();
  }

  @Override
  public void setValue ( Object value ) {

    // Non-String values, including null, are ignored and leave the text unchanged.
    if ( value instanceof String ) {
      this.value = getTypeOfValue().cast( value );
      this.setText( this.value );
    }

  }

  public void setTextSize ( SBTextSize textSize ) {

    switch ( textSize ) {
    case MICRO:
      // getDimensionPixelSize already yields pixels, so the size is set in PX units to avoid
      // scaling it a second time.
      setTextSize( TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimensionPixelSize( R.dimen.textsize_micro ) );
      break;
    case SMALL:
      setTextSize( TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimensionPixelSize( R.dimen.textsize_small ) );
      break;
    case MEDIUM:
      setTextSize( TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimensionPixelSize( R.dimen.textsize_medium ) );
      break;
    case LARGE:
      setTextSize( TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimensionPixelSize( R.dimen.textsize_large ) );
      break;
    case EXTRALARGE:
      setTextSize( TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimensionPixelSize( R.dimen.textsize_extralarge ) );
      break;
    default:
      break;

    }
  }

  private TextWatcher getAmountTextWatcher () {

    TextWatcher textWatcher = new TextWatcher() {

      private int     cursorPosition;
      private boolean changedManually = false;

      // Uses the default locale's pattern and decimal mark, but a space for grouping, so 12345
      // shows as 12 345 with three-digit grouping; RoundingMode.UP rounds any dropped fraction
      // digits away from zero.
      public String formatAmount ( double value ) {

        java.text.DecimalFormat df = new java.text.DecimalFormat();
        df.setRoundingMode( java.math.RoundingMode.UP );

        java.text.DecimalFormatSymbols sf = new java.text.DecimalFormatSymbols();
        sf.setGroupingSeparator( ' ' );
        df.setDecimalFormatSymbols( sf );

        String output = df.format( value );
        return output;
      }

      @Override
      public void onTextChanged ( CharSequence value, int start, int before, int count ) {}

      @Override
      public void beforeTextChanged ( CharSequence s, int start, int count, int after ) {

        // Records the caret before each change, including the one caused by this watcher's own
        // setText.
        this.cursorPosition = edit.getSelectionStart();
      }

      @Override
      public void afterTextChanged ( Editable s ) {

        // Nested call from the setText below: the text is already formatted, so only the caret is
        // moved to the end.
        if ( changedManually ) {
          changedManually = false;
          cursorPosition = edit.getText().length();
          Selection.setSelection( s, cursorPosition );
          return;
        }

        String text = s.toString().replace( " ", "" );

        // A lone dot would otherwise parse to nothing useful; it clears the field.
        if ( ".".equals( text ) ) {
          text = "";
        }
        else {
          try {
            // An empty or comma-containing string does not parse, and is then kept as typed apart
            // from a trailing comma after a decimal mark already there.
            double number = Double.parseDouble( text );
            text = formatAmount( number );
          }
          catch ( NumberFormatException exc ) {
            // Counts the comma and dot characters; with more than one and a trailing comma, that
            // last comma is dropped, so 12,5, goes back to 12,5 and a second decimal mark is
            // refused.
            if ( text.endsWith( "," ) && text.replaceAll( "[^,.]", "" ).length() > 1 ) {
              text = s.toString().substring( 0, s.toString().length() - 1 );
            }
            else {
              text = s.toString();
            }

          }

          // Double.parseDouble accepts a trailing dot, so 12. parses and formats as 12; appending
          // a comma then gives 12, and the next digit, e.g. 12,5, no longer parses and is kept as
          // typed.
          if ( s.toString().endsWith( "." ) ) {
            text += ",";
          }
        }
        // Must be set before setText, since setText calls afterTextChanged again synchronously.
        changedManually = true;
        edit.setText( text );
      }
    };

    return textWatcher;
  }

  private TextWatcher getAccountTextWatcher () {

    TextWatcher textWatcher = new TextWatcher() {

      private boolean changedManually = false;

      @Override
      public void onTextChanged ( CharSequence value, int start, int before, int count ) {}

      @Override
      public void beforeTextChanged ( CharSequence s, int start, int count, int after ) {}

      @Override
      public void afterTextChanged ( Editable editable ) {

        // Dashes are stripped and re-inserted, so typing or deleting anywhere regroups the digits.
        String source = editable.toString().replace( "-", "" );
        int sourceLength = source.length();

        StringBuffer target = new StringBuffer( source );
        // The later position is inserted first so it does not shift the earlier one: 18 digits
        // become 12345678-12345678-12.
        if ( sourceLength > 16 ) {
          target.insert( 16, "-" );
        }
        if ( sourceLength > 8 ) {
          target.insert( 8, "-" );
        }
        // True only inside the nested call made by editable.replace below, which would otherwise
        // recurse endlessly.
        if ( changedManually ) {
          return;
        }
        changedManually = true;
        editable.replace( 0, editable.length(), target.toString() );
        // Cleared right after replace returns, because the nested call has already run by then.
        changedManually = false;
      }

    };

    return textWatcher;
  }

  private TextWatcher getCardTextWatcher () {

    TextWatcher textWatcher = new TextWatcher() {

      private int     cursorPosition;
      private boolean changedManually = false;

      @Override
      public void onTextChanged ( CharSequence value, int start, int before, int count ) {}

      @Override
      public void beforeTextChanged ( CharSequence s, int start, int count, int after ) {

        this.cursorPosition = edit.getSelectionStart();
      }

      @Override
      public void afterTextChanged ( Editable editable ) {

        if ( changedManually ) {
          changedManually = false;
          // Positions 5, 10 and 15 lie just after the dashes at 4, 9 and 14; a caret there, or
          // past the new end, jumps to the end of the text.
          if ( cursorPosition > edit.getText().length() || cursorPosition == 5 || cursorPosition == 10
              || cursorPosition == 15 ) {
            cursorPosition = edit.getText().length();
          }
          Selection.setSelection( editable, cursorPosition );
          return;
        }

        String source = editable.toString().replace( "-", "" );
        int sourceLength = source.length();

        StringBuffer target = new StringBuffer( source );
        // Inserted from the highest index down, so 16 digits become 1234-5678-1234-5678 without
        // index shifts.
        if ( sourceLength > 12 ) {
          target.insert( 12, "-" );
        }
        if ( sourceLength > 8 ) {
          target.insert( 8, "-" );
        }
        if ( sourceLength > 4 ) {
          target.insert( 4, "-" );
        }

        // Set before setText so the nested afterTextChanged only repositions the caret.
        changedManually = true;
        edit.setText( target.toString() );
      }

    };

    return textWatcher;
  }

  @Override
  public String getParcelableString () {

    return this.getText().toString();
  }

  @Override
  public void restoreFromParcelableString ( String parcelableString ) {

    this.setValue( parcelableString );
  }

  /**
   * Replaces every existing input filter with this one length filter.
   */
  public void setMaxLength ( int maxChars ) {

    InputFilter[] FilterArray = new InputFilter[1];
    FilterArray[ 0 ] = new InputFilter.LengthFilter( maxChars );
    this.setFilters( FilterArray );
  }

}
