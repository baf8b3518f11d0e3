/*
 * Shows one tutorial page. A normal page shows an optional image, a title and a body text passed
 * to the constructor. A page flagged as last inflates a separate layout and uses none of those
 * values.
 */
package hu.galneto.otpdirekt.framework.tutorial;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

public class TutorialStepFragment extends Fragment {
    private Drawable imageResource;
    private String labelString = "";
    private String textString = "";
    private boolean lastPage;

    /**
     * The framework needs a no-argument constructor to recreate a fragment; a page built this way
     * has no image, empty texts and lastPage false.
     */
    public TutorialStepFragment() {
    }

    public TutorialStepFragment(Drawable imageResource, String labelString, String textString, boolean lastPage) {
        this.imageResource = imageResource;

        this.labelString = labelString;
        this.textString = textString;
        this.lastPage=lastPage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      ViewGroup viewGroup=null;
      if (lastPage) {
        // The last-page layout is returned as inflated; the image and texts are ignored for it.
        viewGroup = (ViewGroup) inflater.inflate(R.layout.tutorial_fragment_last, container, false);
      }
      else {

        viewGroup = (ViewGroup) inflater.inflate(R.layout.tutorial_fragment, container, false);

        ImageView imageView = (ImageView) viewGroup.findViewById(R.id.image);
        TextView label = (TextView) viewGroup.findViewById(R.id.label);
        TextView text = (TextView) viewGroup.findViewById(R.id.text);

        // With no drawable, the image view keeps whatever the layout itself defines.
        if (imageResource != null) {
          imageView.setImageDrawable(imageResource);
        }
        label.setText(labelString);
        text.setText(textString);
      }
        return viewGroup;
    }

}
