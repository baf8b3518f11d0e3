/*
 * Feeds saved logins into a spinner whose closed state draws nothing and whose dropdown rows show
 * the user id, the account number and a delete icon. Rows use the view holder pattern: the row
 * layout is inflated only when no recycled view is passed in, and its child views are cached in
 * the tag so later calls only rebind data.
 */
package hu.galneto.otpdirekt.functions.login;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;

public class LoginDataSpinnerAdapter extends ArrayAdapter<LoginData> {

	LoginFragment loginFragment;

	public LoginDataSpinnerAdapter(Context context, int resource, LoginData[] objects, LoginFragment loginFragment) {

        super(context, resource, objects);
        this.loginFragment = loginFragment;

    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {  
        // Returns an empty View for the collapsed spinner, reusing convertView when one is given,
        // so the selected item itself shows no text.
        return convertView == null ? new View(getContext()) : convertView;
    }

	@Override 
    public View getDropDownView(int position, View convertView, ViewGroup parent) { 
        ViewHolder holder; 

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so layout parameters declared on the row XML's root
            // element are not applied against the parent.
            convertView = inflater.inflate(R.layout.accountselector_spinneritemview, null); 

            holder = new ViewHolder(); 
            holder.nameTextView = (SBTextView) convertView.findViewById(R.id.name); 
            holder.accountNumberTextView = (SBTextView) convertView.findViewById(R.id.accountnumber);
            holder.balanceTextView = (SBTextView) convertView.findViewById(R.id.balance);
            // The balance field is hidden once, at creation. Recycled rows keep that state because
            // nothing later in this method changes it.
            holder.balanceTextView.setVisibility(View.GONE);
            holder.imageView = convertView.findViewById(R.id.deleteButton);



            convertView.setTag(holder); 
        } else { 
            // Relies on every convertView having been created by this method, so its tag is always
            // a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        LoginData data = getItem(position); 
        holder.nameTextView.setValue(data.getUserId());
        holder.accountNumberTextView.setText(data.getAccountNumber());

        float textSize = parent.getContext().getResources().getDimension(R.dimen.textsize_accountnumber);

        // Long numbers get text 2 px smaller: with a 30 px dimension, a 17-character number is
        // drawn at 28 px, while a 16-character one stays at 30. The size is reset on every bind,
        // so a recycled row does not keep a shrunk size.
        if (data.getAccountNumber().length() > 16) {
            textSize = textSize - 2.0f;
        }
        holder.accountNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        holder.imageView.setVisibility(View.VISIBLE);
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        return convertView;
    } 
	
	 private static class ViewHolder { 
	     SBTextView nameTextView;
	     SBTextView accountNumberTextView;
	     SBTextView balanceTextView;
         View imageView;
	 } 

	
}
