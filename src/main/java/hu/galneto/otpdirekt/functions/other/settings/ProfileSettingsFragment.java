/*
 * Lets the user rename a profile and set, replace or remove its picture, then saves the change.
 * onCreateView binds the views, loads the profile given through setProfile or else the selected
 * one, and wires the buttons. The camera and gallery buttons start the crop activity through the
 * host activity, and its result comes back through onTheActivityResult and sets imagePath. Save
 * checks the name, stores the new picture path on the profile and sends the update unless the
 * server is simulated; it then deletes the replaced file and shows a success dialog. Confirming
 * that dialog reselects the matching profile from the session and returns the host to its login or
 * settings page.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.menuhandler.OuterMenuEnum;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.framework.workflow.SBREGKARBHelper;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.PiwikHelper;

import java.io.File;
import java.util.List;

public class ProfileSettingsFragment extends SmartBankFragment {
   /**
    * Static, so the last mode chosen by the camera or gallery button is shared by every instance;
    * it is set just before the crop activity starts.
    */
   public static String mPicMode = "";
   /**
    * Characters that checkName rejects in a profile name; each one found is listed in the error
    * message.
    */
   private final String[] deniedCharacters = new String[]{"<", ">", "/", "&", "'", "\""};
   private SBButton sbbtnSave;
   private SBButton sbbtnCamera;
   private SBButton sbbtnGallery;
   private SBButton sbbtnInform;
   private SBButton sbbtnDeletePicture;
   private SBEditText sbetProfilNev;
   private ImageView ivProfil;
   /**
    * Path of the picture shown now: it starts as the profile's stored path, becomes "" on delete
    * and takes the crop result's path; Save compares it with the profile's path to decide whether
    * the photo changed.
    */
   private String imagePath = "";
   /**
    * Profile being edited; setProfile must be called before onCreateView to override the selected
    * profile, which is used otherwise.
    */
   private SBProfile profile = null;
   /**
    * Equals the request code 1 that the camera and gallery buttons pass to startActivityForResult,
    * so crop results land in this case of onTheActivityResult.
    */
   public static final int REQUEST_CODE_UPDATE_PIC = 0x01;
   /**
    * Request code for the camera permission request; in this class it is only passed on.
    */
   public static final int PROFILE_CAMERA_REQUEST = 0x115C;

   public void setProfile(SBProfile profile) {
      this.profile = profile;
   }

   public String getPicMode() {
      return mPicMode;
   }

   public void setPicMode(String mode) {
      mPicMode = mode;
   }

   @Override
   public String getTitle() {
      return GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.text", "Profilbeállítás");
   }

   @Override
   public void init() {

   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflated without a parent, so the root gets no layout params from the XML; they are set to
      // fill the container right after.
      LinearLayout result = (LinearLayout)inflater.inflate(R.layout.settings_profile, null);

      ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      result.setLayoutParams(rootParams);
      ivProfil = (ImageView)result.findViewById(R.id.ivProfil);
      sbetProfilNev = (SBEditText)result.findViewById(R.id.sbetProfilNev);
      sbbtnCamera = (SBButton)result.findViewById(R.id.sbbtnCamera);
      sbbtnGallery = (SBButton)result.findViewById(R.id.sbbtnGallery);
      sbbtnDeletePicture = (SBButton)result.findViewById(R.id.sbbtnDeletePicture);
      sbbtnInform = (SBButton)result.findViewById(R.id.sbbtnInform);
      sbbtnSave = (SBButton)result.findViewById(R.id.sbbtnSave);

      sbetProfilNev.setHint(GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.profileName", "Profil név megadása"));
      sbbtnCamera.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.camera", "Új kép készítése"));
      sbbtnGallery.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.gallery", "Kiválasztás galériából"));
      sbbtnDeletePicture.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.deletePicture", "Kép törlése"));
      sbbtnInform.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.profilesettings.button.information.text", "Tájékoztatás"));
      sbbtnSave.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.save", "Mentés"));

      // Falls back to the selected profile when setProfile was not called; if there is none, the
      // picture and name keep their layout defaults.
      if (profile == null) {
         profile = Identity.getSelectedProfile();
      }

      if (profile != null) {
         ivProfil.setImageDrawable(profile.getProfilePicture());
         imagePath = profile.getPicturePath();

         sbetProfilNev.setText(profile.getHazName());
      }

      sbbtnInform.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.login.profilesettings.button.information.text", "Tájékoztatás"),
                    GUIUtil.getValue("mobilalkalmazas.ui.login.profilesettings.button.information.action.text", "Tájékoztatjuk, hogy a beállításra kerülő kép a Bank adatbázisába nem kerül" +
                            " feltöltésre, a kép csak ezen az eszközön lesz látható, kizárólag ezen az eszközön tárolódik. " +
                            "Mindezek mellett javasoljuk idegen szerzői jogi védelem alatt nem álló kép választását. " +
                            "Kérjük figyeljen arra, hogy az egyedi elnevezés vagy egyedi kép, mások névviseléshez, vagy képmáshoz val" +
                            "ó jogát ne sértse."), getFragmentManager());
         }
      });

      // The delete button is shown only when the profile has its own picture, judged by whether it
      // returns the same drawable object as the default.
      if (profile == null || profile.getProfilePicture() == profile.getDefaultProfilePicture()) sbbtnDeletePicture.setVisibility(View.GONE);

      sbbtnSave.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            String profileNev = sbetProfilNev.getText().toString();
            // Any textual difference from the stored name counts as a change, e.g. "Home" against
            // "Home " (trailing space).
            boolean isProfileChanged = profile.getHazName().equals(profileNev) == false ? true : false;
            // The != compares String references, not contents, with the path the profile holds
            // now.
            boolean isPhotoChanged = imagePath != profile.getPicturePath() ? true : false;

            // Nothing changed: the host goes back to login (outer frame) or settings (inner frame)
            // without any server call.
            if (!isPhotoChanged && !isProfileChanged) {
               if (getActivity() instanceof SBOuterFrameActivity) {
                  ((SBOuterFrameActivity)getActivity()).switchToPage(OuterMenuEnum.Login);
               } else if (getActivity() instanceof SBInnerFrameActivity) {
                  ((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.Settings);
               }
               return;
            }

            // checkName has already shown the error for an invalid name, so save just stops and
            // the profile is untouched.
            if (checkName(profileNev) == false) return;

            // The update call reports whether a picture is set, so the new path is in place before
            // it; the old file goes only once the change is saved, and a failure puts the old path
            // back.
            final String oldPicturePath = profile.getPicturePath();
            profile.setPicturePath(imagePath);

            // In server simulation the update call is skipped and the change is applied locally as
            // if it had succeeded.
            if (WebServiceCall.isSimulateServer() == false) {
               SBREGKARBHelper helper = new SBREGKARBHelper(getActivity());
               // Passes whether the host is the outer frame activity.
               helper.update(getActivity(), profile, sbetProfilNev.getText().toString(), getActivity() instanceof SBOuterFrameActivity, new SBREGKARBHelper.UpdateCallback() {
                  @Override
                  public void callback(OutputAncestor output) {
                     if (output.isSiker()) {
                        // The new name is stored on the profile only after the server accepts it;
                        // on failure the profile keeps its old name.
                        profile.setHazName(sbetProfilNev.getText().toString());
                        deleteOldPhoto(oldPicturePath);
                        afterRefresh();
                     } else {
                        profile.setPicturePath(oldPicturePath);
                        String hibaUzenet = output.getWholeMessage();
                        GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.profileName.title", "Profil beállítása"),
                                hibaUzenet, null);
                     }
                  }
               });
            } else {
               profile.setHazName(sbetProfilNev.getText().toString());
               deleteOldPhoto(oldPicturePath);

               afterRefresh();
            }
         }
      });

      sbbtnCamera.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // From Android 6 the camera permission is checked at runtime; when it is missing, this
            // click only requests camera and storage permissions and does not open the camera.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                  String[] PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                  ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PROFILE_CAMERA_REQUEST);
               } else {
                  openCamera();
               }
            } else {
               openCamera();
            }
         }
      });

      sbbtnGallery.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(getActivity(), ImageCropActivity.class);
            intent.putExtra("ACTION", "action-gallery");

            setPicMode("GALLERY");

            // Started on the host activity, not the fragment, so the result reaches the activity
            // first; request code 1 matches REQUEST_CODE_UPDATE_PIC.
            getActivity().startActivityForResult(intent, 1);
         }
      });

      sbbtnDeletePicture.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Only marks the picture for removal on this screen; the profile path and the file
            // change when Save succeeds.
            imagePath = "";
            ivProfil.setImageDrawable(profile.getDefaultProfilePicture());
            sbbtnDeletePicture.setVisibility(View.GONE);
         }
      });

      return result;
   }

   /**
    * Starts the crop activity in camera mode; the camera button calls it only once the permission
    * is granted, or below Android 6.
    */
   public void openCamera() {
      Intent intent = new Intent(getActivity(), ImageCropActivity.class);
      intent.putExtra("ACTION", "action-camera");

      setPicMode("CAMERA");

      getActivity().startActivityForResult(intent, 1);
   }

   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The screen is tracked with a label saying whether the user has logged in yet.
      if (Identity.isLoggedIn() == false) PiwikHelper.getInstance().trackScreen(getContext(), "profilbeallitas", "belepes_elott");
      else PiwikHelper.getInstance().trackScreen(getContext(), "profilbeallitas", "belepes_utan");
   }

   /**
    * Deletes the file only when the picture path was replaced; if imagePath is still the same
    * reference as oldPicturePath, the file stays.
    */
   private void deleteOldPhoto(String oldPicturePath) {
      if (imagePath != oldPicturePath) {
         // The old picture file is removed once the new path is stored; a failed delete is
         // ignored so saving goes on.
         try {
            File photo = new File(oldPicturePath);
            photo.delete();
         } catch (Exception e) {

         }
      }
   }

   private void refreshProfile() {

      SBREGKARBHelper helper = new SBREGKARBHelper(getActivity());
      helper.checkChanges();
      afterRefresh();
   }

   /**
    * Shows the success dialog and writes the profile to the registration preferences at once; the
    * list lookup and the page switch run later, when OK is tapped.
    */
   private void afterRefresh() {
      GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.profileName.title", "Profil beállítása"),
              GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.success", "Sikeres adatmódosítás"), "OK", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                    // regi profil listaban keresese
                    SBProfile profile = Identity.getSelectedProfile();

                    // The linear search stops at the first match and leaves index one past it,
                    // hence index - 1 below; e.g. a match at position 2 leaves index 3.
                    boolean found = false;
                    int index = 0;
                    List<SBProfile> profiles = Session.getProfiles();
                    while (index < profiles.size() && found == false) {
                       SBProfile item = profiles.get(index);
                       // matchesHazAndAccountNumber is used for the match, not equals.
                       found = item.matchesHazAndAccountNumber(profile);
                       index++;
                    }

                    // Without a match the selected profile stays as it is.
                    if (found) {
                       profile = profiles.get(index - 1);
                       Identity.setSelectedProfile(profile);
                    } else {
                       profile = Identity.getSelectedProfile();
                    }
                    // An outer host reports the profile change and goes to login; an inner host
                    // refreshes its profile and returns to settings.
                    if (getActivity() instanceof SBOuterFrameActivity) {
                       SBOuterFrameActivity activity = (SBOuterFrameActivity)getActivity();
                       activity.profileChanged(profile, false);
                       activity.switchToPage(OuterMenuEnum.Login);
                    } else if (getActivity() instanceof SBInnerFrameActivity) {
                       SBInnerFrameActivity activity = (SBInnerFrameActivity)getActivity();
                       activity.refreshProfile();
                       activity.switchToPage(MenuEnum.Settings);
                    }
                 }
              });
      Identity.getSelectedProfile();
      // Runs right after the dialog is shown, before OK is tapped, and saves the profile field
      // that this screen edited.
      RegistrationSharedPreferences.updateUserData(getActivity(), profile);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      onTheActivityResult(requestCode, resultCode, data);
   }

   /**
    * The crop activity is started on the host activity, so its result arrives there; this public
    * method lets that result be handed to the fragment, and onActivityResult also delegates here.
    */
   public void onTheActivityResult(int requestCode, int resultCode, Intent data) {
      // Clears the outer host's showLoginAfterActivityResult flag before the result is handled.
      if (getActivity() instanceof SBOuterFrameActivity) {
         ((SBOuterFrameActivity)getActivity()).showLoginAfterActivityResult = false;
      }
      super.onActivityResult(requestCode, resultCode, data);
      switch (requestCode) {
         case REQUEST_CODE_UPDATE_PIC:
            // On success the crop activity returns the new file path in "image-path"; the delete
            // button appears because a custom picture is now shown.
            if (resultCode == Activity.RESULT_OK) {
               String result = data.getStringExtra("image-path");
               showCroppedImage(result);
               sbbtnDeletePicture.setVisibility(View.VISIBLE);
            } else if (resultCode == Activity.RESULT_CANCELED) {
               // nothing to do when cancelled
            } else {
               // Any result code other than OK or cancelled is treated as an error, and its text
               // is read from "error_msg".
               String error = data.getStringExtra("error_msg");
               Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
            break;
      }
   }

   /**
    * A null path leaves both imagePath and the shown picture unchanged; otherwise the bitmap is
    * decoded from the file at full size.
    */
   private void showCroppedImage(String imagePath) {
      if (imagePath != null) {
         this.imagePath = imagePath;
         Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
         ivProfil.setImageBitmap(bitmap);
      }
   }

   /**
    * Shows one alert listing every denied character found and returns false, e.g. "a<b&c" gives a
    * message ending ": < &"; each character is listed once even if it repeats.
    */
   private boolean checkName(String profileNev) {
      String kihagyott = GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.profileName.errormsg", "A profilnév nem megengedett karaktert tartalmaz") + ":";

      boolean result = true;
      for (int i = 0; i < deniedCharacters.length; i++) {
         boolean b = profileNev.contains(deniedCharacters[i]);
         if (b) {
            kihagyott = kihagyott + " " + deniedCharacters[i];
            result = false;
         }
      }
      if (result == false) {
         GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.profileName.title", "Profil beállítása"), kihagyott, null);
      }
      return result;
   }
}
