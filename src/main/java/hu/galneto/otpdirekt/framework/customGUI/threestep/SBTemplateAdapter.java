/*
 * Shows saved templates in a RecyclerView, each row with a round initial badge and the template
 * name, and supports a two-stage delete. pendingRemoval toggles a row into a swiped state with
 * delete and cancel buttons. Cancel (undoOpt) restores the row. Delete runs
 * TemplateDeleteAsyncTask and, on server success, drops the template from the list and from the
 * session's template store. onBindViewHolder reads itemsPendingRemoval to choose each row's
 * layout, and tapping a normal row passes its position to the fragment's gotoNextStep.
 */
package hu.galneto.otpdirekt.framework.customGUI.threestep;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;
import com.amulyakhare.textdrawable.TextDrawable;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SBTemplateAdapter extends RecyclerView.Adapter<SBTemplateAdapter.ViewHolder>{

    private List<TemplateAncestor> templates = new ArrayList<>();

    private Context context;
    private SBThreeStepAncestorFragment fragment;

    public SBTemplateAdapter(Context context, List<TemplateAncestor> templates, SBThreeStepAncestorFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        // The passed list is kept itself, not copied, so removals made here also change the
        // caller's list.
        this.templates = templates;
        itemsPendingRemoval = new ArrayList<>();
    }

    private static final int PENDING_REMOVAL_TIMEOUT = 3000;
    private List<TemplateAncestor> itemsPendingRemoval = new ArrayList<>();

    private Handler handler = new Handler();
    HashMap<String, Runnable> pendingRunnables = new HashMap<>();

    public List<TemplateAncestor> getItemsPendingRemoval() {
        return itemsPendingRemoval;
    }

    public void  undoOpt(TemplateAncestor itemToAdd){
        // Looks up a delayed runnable and cancels it if one is found. The item then leaves the
        // pending list, and its row is rebound to the normal layout.
        Runnable pendingRemovalRunnable = pendingRunnables.get(itemToAdd);
        pendingRunnables.remove(itemToAdd);
        if (pendingRemovalRunnable != null) handler.removeCallbacks(pendingRemovalRunnable);
        itemsPendingRemoval.remove(itemToAdd);
        notifyItemChanged(templates.indexOf(itemToAdd));
    }

    public void pendingRemoval(int position) {
        final TemplateAncestor item = templates.get(position);
        // A second call for a row that is already pending acts as undo, so swiping again restores
        // the row.
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
            notifyItemChanged(position);
        } else {
        	undoOpt(item);
        }
    }

    public void remove(final int position) {
        final TemplateAncestor data = templates.get(position);
        
        // The delete request runs on the thread pool, and this callback runs on the UI thread from
        // onPostExecute.
        TemplateDeleteAsyncTask task = new TemplateDeleteAsyncTask(this.context, data.getType(), data.getName(), new TemplateDeleteAsyncTask.AsyncResponse() {
			
			@Override
			public void processFinish(OutputAncestor output) {
				if ( output.isSiker() ){
		        	// Only an item that is still pending is removed locally; one cancelled while
		        	// the request was running stays in the list.
		        	if (itemsPendingRemoval.contains(data)) {
		                itemsPendingRemoval.remove(data);

			            templates.remove(data);
		                Session.getBejelentkezesiAdatok().getTemplates().removeTemplate(data);
		                
		                notifyDataSetChanged();
			            notifyItemChanged(templates.indexOf(position));
		        	}
		        } else {
		        	// A failed request takes the row back out of the pending state.
		        	undoOpt(data);
		        }
			}
		});
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        
    }

    public boolean isPendingRemoval(int position) {
        TemplateAncestor item = templates.get(position);
        return itemsPendingRemoval.contains(item);
    }
    
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String name = templates.get(position).getName();
        String firstLetter = "";
        // An empty name leaves the badge without a letter.
        if( name.length() > 0 )
        	firstLetter = name.substring(0,1);
        
        Random random = new Random();
        // The color is drawn at random on every bind, so a row's badge color can change whenever
        // the row is rebound.
        int color = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
        
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(firstLetter, color);
        
        
        holder.imageView.setImageDrawable(drawable);
        holder.templateName.setText(name);

        holder.delete.setText(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.button.delete", "Törlés"));
        holder.undo.setText(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.button.cancel", "Mégse"));

        final TemplateAncestor data = templates.get(position);

        // Pending rows show swipeLayout with the delete and cancel buttons, and all other rows
        // show regularLayout.
        if (itemsPendingRemoval.contains(data)) {
            
        	holder.regularLayout.setVisibility(View.GONE);
        	holder.swipeLayout.setVisibility(View.VISIBLE);

        	holder.undo.setOnClickListener(new View.OnClickListener() {
            	
                @Override
                public void onClick(View v) {
                	undoOpt(data);
                }
            });
        	holder.delete.setOnClickListener(new View.OnClickListener() {
            	
                @Override
                public void onClick(View v) {
                	// Looks up the current index instead of the bound position, which can be stale
                	// after earlier removals.
                	remove(templates.indexOf(data));
                }
            });  
        } else {
        	holder.regularLayout.setVisibility(View.VISIBLE);
        	holder.swipeLayout.setVisibility(View.GONE);
        }
        
        holder.rootView.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	// Taps are ignored while the row shows its delete buttons. getAdapterPosition
            	// supplies the row's current position.
            	if(holder.swipeLayout.getVisibility() == View.GONE)
            		fragment.gotoNextStep(holder.getAdapterPosition());
            }
        });  
    }

    @Override
    public int getItemCount() {
        return templates == null ? 0 : templates.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected View rootView;

        protected ImageView imageView;
        protected TextView templateName;
        public TextView undo;
        public TextView delete;
        
        public LinearLayout swipeLayout;
        public LinearLayout regularLayout;
        
        FrameLayout itemFrameLayout;

        public ViewHolder(final View rootView) {
            super(rootView);

            this.regularLayout = (LinearLayout)rootView.findViewById(R.id.regular_layout);
            this.swipeLayout = (LinearLayout)rootView.findViewById(R.id.swipeLayout);
            this.rootView = rootView;
            this.imageView = (ImageView) rootView.findViewById(R.id.imageView);
            this.templateName = (TextView) rootView.findViewById(R.id.templateName);
            this.itemFrameLayout = (FrameLayout)rootView.findViewById(R.id.template_item);

           	this.undo = (TextView) rootView.findViewById(R.id.undo);
           	this.delete = (TextView) rootView.findViewById(R.id.delete);
        }
    }

}
