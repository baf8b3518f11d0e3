/*
 * Builds and drives the app's navigation drawer, toolbar and profile chooser for one host
 * activity. populateMenuFromXML turns the parsed SlidingMenuItem tree into NavigationView entries,
 * and it keeps the invariant that position i of the menus list is position i of the NavigationView
 * menu. Every visibility, selection and contract-type method relies on that invariant. Taps on
 * entries reach onListItemClick, which either starts another app through startMarket-style
 * launch-or-store logic or asks the host activity to show a fragment. Callers set the toolbar
 * first, then the navigation view, then populate the menu, because each later step reads state the
 * earlier one stored.
 */
package hu.galneto.otpdirekt.framework.menuhandler;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.obbevex.otpdirekt.R;
import com.obbevex.otpdirekt.SBContentProvider;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.ListMBean;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.MBeanValue;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.IntroActivity;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.profilechooser.SBProfileChooser;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.functions.creditcards.CreditcardsFragment;
import hu.galneto.otpdirekt.functions.enquiries.accounthistory.AccountHistoryFragment;
import hu.galneto.otpdirekt.functions.enquiries.transactioncheck.TransactionCheckFragment;
import hu.galneto.otpdirekt.functions.login.LoginFragment;
import hu.galneto.otpdirekt.functions.nemvalosideju.NVUActivity;
import hu.galneto.otpdirekt.functions.other.map.MapFragment;
import hu.galneto.otpdirekt.functions.purchase.qrwebshop.QRWebshopFragment;
import hu.galneto.otpdirekt.functions.qrtoken.QRApprovalRegistrationFragment;
import hu.galneto.otpdirekt.functions.transfers.qr.QRChequeFragment;
import hu.galneto.otpdirekt.util.AppUtil;
import hu.galneto.otpdirekt.util.BanktokenLoginUtils;
import hu.galneto.otpdirekt.util.Constants;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.LanguageProperties;
import hu.galneto.otpdirekt.util.MobilePropertiesSharePreferences;

import java.util.List;

/**
 Common class to fire up navigationMenu and parse the corresponding xml file.
 Also a common place to handle some global GUI events.
 */

public class MenuHandler implements NavigationView.OnNavigationItemSelectedListener {

	private AppBarLayout appBarLayout;
	private DrawerLayout navigationDrawer;
	private NavigationView navigationView;
	private LinearLayout userSelector;
	private ImageView headerButton;
	private RelativeLayout spinner;
	/**
	 * True while the profile list (userSelector) is shown in place of the navigation menu; toggled
	 * only by the arrow header button.
	 */
	private boolean isSpinnerOpen = false;
	private AppCompatActivity context;
	private ActionBar actionBar;
	private OnTitleChangedListener onTitleChangedListener;
	private OnSpinnerItemSelectedListener onSpinnerItemSelectedListener;
	private String actualSpinnerItem;
	private Toolbar toolbar;
	private OnTopRightButtonClickedListener onTopRightButtonClickedListener;
	private TextView profileNameTV;
	private ImageView profilePictureIV;
	private LinearLayout newProfileLine;
	private OnNewProfileClickedListener onNewProfileClickedListener;
	/**
	 * Static, so every MenuHandler instance shares the last logout listener set through any of
	 * them.
	 */
	private static OnLogoutButtonClickedListener onLogoutButtonClickedListener;
	private ListView profileListView;
	/**
	 * Parsed menu tree from the last populateMenuFromXML call; index i here matches item i of
	 * navigationView.getMenu(), and sub-list index j matches sub-menu item j.
	 */
	private List<SlidingMenuItem> menus;
	/**
	 * Tracks drawer state; set by the drawer toggle callbacks and also eagerly by openMenu and
	 * closeMenu.
	 */
	private boolean isOpen = false;
	private ActionBarDrawerToggle drawerToggle;
	private LinearLayout headerLayout;
	/**
	 * Last entry found checked by setSelected or set through setSelectedMenuItem; setSelected
	 * restores it when a fragment matches no menu entry.
	 */
	private SelectedMenuItemHelper selectedMenuItemHelper;
	/**
	 * Guards the two colour methods so each repaints only when the scheme actually changes.
	 */
	private boolean isToolbarColorPartner = false;
	/**
	 * Chooses which enum maps menu ids to fragment classes in getClassFromMenuEnum; null until
	 * populateMenuFromXML runs.
	 */
	private MenuType type;

	/**
	 * The activity is used both for view lookups and for the instanceof checks that route menu
	 * clicks to the right host.
	 */
	public MenuHandler(AppCompatActivity a) {
		this.context = a;
	}

	/**
	 * Same as the three-argument form with no AppBarLayout, so setToolbarPartnerColor and
	 * setToolbarSmartBankColor skip the app bar background.
	 */
	public void setToolBar(Toolbar toolbar, String title) {
		setToolBar(toolbar, null, title);
	}
	
	/**
	 * Sets the toolbar and its title.
	 */
	public void setToolBar(Toolbar toolbar, AppBarLayout appBarLayout, String title) {
		// The toolbar must be stored before setNavigationView runs, because the
		// ActionBarDrawerToggle is built with it.
		this.toolbar = toolbar;
		this.appBarLayout = appBarLayout;
		context.setSupportActionBar(toolbar);
		actionBar = context.getSupportActionBar();
		
		// The title is parsed as HTML, so markup in it is rendered; setTitle later sets plain text
		// instead.
		if(Build.VERSION.SDK_INT >= 24)
			actionBar.setTitle(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
		else
			if(actionBar != null){
				actionBar.setTitle(Html.fromHtml(title));
			}
	}

	/**
	 * Initialization of the navigation menu, requires the DrawerLayout and
	 * NavigationView references of the main activity's views
	 * 
	 * @param navigationDrawer
	 *            main layout of navigation menu which contains navigation
	 *            {@link #NavigationView} and the main {@link View} for content
	 * @param navigationView
	 *            {@link #NavigationView} its the wrapper of the
	 *            {@link MenuItem}'s in Navigation Menu
	 */
	public void setNavigationView(DrawerLayout navigationDrawer,
			NavigationView navigationView, int openDrawableResource,
			int closeDrawableResource) {

		// Requires setToolBar to have been called first so the toggle gets the real toolbar rather
		// than null.
		this.navigationDrawer = navigationDrawer;

        // The ActionBarDrawerToggle that allows linking the DrawerLayout and the ActionBar state together
        drawerToggle = new ActionBarDrawerToggle(context, this.navigationDrawer, toolbar,
                openDrawableResource, closeDrawableResource) {
            // The overrides keep isOpen in step with swipes as well as programmatic opens and
            // closes.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                isOpen = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                isOpen = true;
            }
        };
        // Registering the toggle as the drawer listener is what makes the toolbar icon animate
        // with the drawer and fires the isOpen callbacks.
        this.navigationDrawer.setDrawerListener(drawerToggle);
        // Draws the navigation icon to match the drawer's current open or closed state.
        drawerToggle.syncState();

		this.navigationView = navigationView;
		this.navigationView.setNavigationItemSelectedListener(this);

		// Any touch on the drawer layout dismisses popups of the current fragment before the
		// drawer reacts.
		this.navigationDrawer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				onMenuTouched();
				// Returning false leaves the touch unconsumed so the drawer still handles the
				// drag.
				return false;
			}
		});

        // headerLayout is repainted by the colour methods and headerButton by
        // setHeaderButtonToArrow, so both must exist in the activity layout.
        headerLayout = (LinearLayout)context.findViewById(R.id.header);
		headerButton = (ImageView)context.findViewById(R.id.header_button);
	}
	
	public void setOnLogoutButtonClickListener(OnLogoutButtonClickedListener listener) {
		onLogoutButtonClickedListener = listener;
	}
	
	/**
	 * Sets the arrow or the logout button of the upper right corner of the main .xml layout. 
	 * @param setArrow
	 */
	public void setHeaderButtonToArrow(boolean setArrow) {
		// Looked up again here so the method also works if setNavigationView has not run.
		headerButton = (ImageView)context.findViewById(R.id.header_button);
		// Arrow mode toggles between the navigation menu and the profile list; it needs
		// userSelector from setHeaderSpinner, or the click throws.
		if (setArrow) {
			headerButton.setImageResource(R.drawable.ic_action_ic_arrow_drop_down_white_24px);
			headerButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each click swaps which of the two views is visible and flips the arrow icon
					// to match.
					if (isSpinnerOpen) {
						navigationView.setVisibility(View.VISIBLE);
						userSelector.setVisibility(View.GONE);
						headerButton.setImageResource(R.drawable.ic_action_ic_arrow_drop_down_white_24px);
						isSpinnerOpen = false;
					} else {
						navigationView.setVisibility(View.GONE);
						userSelector.setVisibility(View.VISIBLE);
						headerButton.setImageResource(R.drawable.ic_action_ic_arrow_drop_up_white_24px);
						isSpinnerOpen = true;
					}
					
				}
			});
		} else {
			// Logout mode only forwards to the static listener; with none set the click does
			// nothing.
			headerButton.setImageResource(R.drawable.ic_exit_to_app_white_24dp);
			headerButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (onLogoutButtonClickedListener != null) {
						onLogoutButtonClickedListener.onLogoutClicked();
					}

				}
			});
		}
	}

	@Override
	/**
	 * On navigation item click.
	 * This method handles the actions to perform every time the user selects a navigation drawer item.
	 * 
	 * @param menuItem
	 *            is the actually clicked menu item
	 */
	public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
		// Runs after a menu item's own click listener returns false, because NavigationView then
		// passes the tap on to this selection listener.
		Menu menu = navigationView.getMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem m = menu.getItem(i);
			boolean currentSelected = m == menuItem;
			
			// Only the tapped item is left checkable, so no other entry can keep a checked
			// highlight.
			m.setChecked(currentSelected);
			m.setCheckable(currentSelected);
			
			SubMenu s = m.getSubMenu();
			
			// Relies on menus being index-aligned with the NavigationView menu, as
			// populateMenuFromXML builds it.
			List<SlidingMenuItem> sub = menus.get(i).getSubMenus();
			
			if (s != null) {
				for (int j = 0; j < s.size(); j++) {
					MenuItem mi = s.getItem(j);
					// Sub items are compared by id, not identity, so the tapped item is found
					// inside any sub-menu.
					currentSelected = mi.getItemId() == menuItem.getItemId();
					mi.setChecked(currentSelected);
					mi.setCheckable(currentSelected);

					// Sub-item icons are set again from the parsed resource names on every
					// selection; empty or null names leave the current icon.
					String resource = sub.get(j).getIcon();
					if (resource != null && !resource.equals("")) {
						mi.setIcon(getDrawableResourceIdByName(resource));
					}					
				}
			}
		}
		// True tells NavigationView the selection is handled and may be shown as selected.
		return true;
	}

	/**
	 * Updates user name and image according to the actually selected profile
	 */
	public void refreshProfile(String actualUser) {
		// In simulated-server mode the passed name is shown as is; otherwise the name comes from
		// the selected Identity profile, trimmed and formatted.
		if (WebServiceCall.isSimulateServer()) {
			profileNameTV.setText(actualUser);
		} else {
			profileNameTV.setText(FormatUtil.formatAccountName(Identity.getSelectedProfile().getName().trim(), true));
		}
		setUserProfilePicture();
	}

	public void setProfiles(final SBProfile[] profiles) {
		// Views are looked up inside spinner, so setHeaderSpinner must have stored it first.
		profileNameTV = ((TextView) spinner.findViewById(R.id.user_tv));
		
		profilePictureIV = (ImageView)spinner.findViewById(R.id.profile_imageview);
		newProfileLine = (LinearLayout)context.findViewById(R.id.new_profile_line);

		// Reads profiles[0], so an empty array throws here; the name is used only in
		// simulated-server mode.
		refreshProfile(profiles[0].getName());
		
		// The new-registration row does nothing unless an OnNewProfileClickedListener has been
		// set.
		newProfileLine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onNewProfileClickedListener != null) {
					onNewProfileClickedListener.onClicked();
				}

			}
		});
		
		TextView newRegTextView = (TextView)context.findViewById(R.id.newRegistrationText);
		newRegTextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.menu.new.registration", "Új szerződés regisztrálása"));
		
		// The list adapter is rebuilt from the array, and later taps reuse this same array
		// instance to mark the selection.
		profileListView = (ListView) context.findViewById(R.id.spinner_list);
		
		setListViewAdapter(profileListView, profiles);

		profileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A tap counts as a real change, so the spinner listener fires and the drawer
				// closes.
				profileSelected(profiles, position, profileNameTV);
			}
		});
	}

	private void setUserProfilePicture() {
		setUserProfilePicture(false);
	}

	private void setUserProfilePicture(boolean isPartner) {
		// Partner mode picks the blue default avatar, otherwise the green one, when the profile
		// has no picture.
		Drawable picture = getUserProfilePicture(isPartner);

		profilePictureIV.setImageDrawable(picture);
	}

	private Drawable getUserProfilePicture(boolean isPartner) {
		Drawable picture = null;
		// In simulated-server mode the session profile is never read, so the default avatar is
		// always used.
		if (!WebServiceCall.isSimulateServer()) {
			picture = Identity.getSelectedProfile().getProfilePicture();
		}

		if (picture == null) {
			picture = context.getResources().getDrawable(isPartner ? R.drawable.ic_action_ic_account_circle_blue_24px : R.drawable.ic_action_ic_account_circle_green_24px_1);
		}

		return picture;
	}

	/**
	 * Sets the header menu spinner with the profiles of mobile, change profile listener and the layout references.
	 * 
	 * @param spinner The layout marked out for the eqlspinner
	 * @param userSelector Another layout inside @param spinner
	 */
	public void setHeaderSpinner(RelativeLayout spinner, LinearLayout userSelector, SBProfile[] profiles) 
	{
		// Both layouts are stored before setProfiles, which reads spinner and later toggles
		// userSelector.
		this.spinner = spinner;
		this.userSelector = userSelector;
		setProfiles(profiles);
	}
	
	/**
	 * Updates graphical data after a profile is selected by user.
	 * @param profiles 
	 * @param selectedItemPosition
	 * @param tv shows the name of the selected profile
	 */
	private void profileSelected(SBProfile[] profiles, int selectedItemPosition, TextView tv) {
		// Defaults to changePerformed true, the path for taps made by the user.
		profileSelected(profiles, selectedItemPosition, tv, true);
	}
	
	private void profileSelected(SBProfile[] profiles, int selectedItemPosition, TextView tv, boolean changePerformed) {
		// Name and picture come from the chosen array element, not from Identity, so the header
		// updates before any session change.
		tv.setText(FormatUtil.formatAccountName(profiles[selectedItemPosition].getName().trim(), true));
		profilePictureIV.setImageDrawable(profiles[selectedItemPosition].getProfilePicture());
		
		//refresh selected user in adapter
		for (int i = 0; i < profiles.length; i++) {
			if (i == selectedItemPosition) {
				profiles[i].setSelected(true);
			} else {
				profiles[i].setSelected(false);
			}
		}

		// A fresh adapter is set instead of a refresh, so the list redraws with the new selected
		// flags.
		setListViewAdapter(profileListView, profiles);
		
		// Skipped for programmatic selection (changePerformed false) so setSelectedProfile only
		// updates the display.
		if (onSpinnerItemSelectedListener != null && changePerformed) {
			onSpinnerItemSelectedListener.onSpinnerItemSelected(selectedItemPosition);
			// Clicking the header button while the list is open switches back to the navigation
			// menu before the drawer closes.
			headerButton.performClick();
			navigationDrawer.closeDrawers();
		}
	}
	
	private void setListViewAdapter(ListView lv, SBProfile[] profiles) {
		// The green check drawable is passed in for the adapter to mark the selected row.
		lv.setAdapter(new SpinnerListAdapter(context,
				R.layout.header_spinner_user_item, profiles, context.getResources().getDrawable(R.drawable.ic_action_check_green)));
	}
	
	/**
	 * Parses menu content from an xml file.
	 * 
	 * @param resourceStringID
	 *            the string id of the xml resource
	 */
	public void populateMenuFromXML(String resourceStringID, MenuType type) {
		// The type is kept for getClassFromMenuEnum, which setSelected calls later.
		this.type = type;
		
		// Clearing first makes a repeated call replace the menu instead of appending to it.
		navigationView.getMenu().clear();
		// An invisible placeholder is added as a header view on each call; being GONE it takes no
		// space.
		View selectedMenuView = new View(context);
		selectedMenuView.setVisibility(View.GONE);
		navigationView.addHeaderView(selectedMenuView);
		
		MenuOrganizer organizer = new MenuOrganizer(context, type);
		menus = organizer.parseMenu(resourceStringID, type);
		boolean hasSubMenu = false;
		// groupID advances when a plain item follows a sub-menu; for A(sub), B, C(sub), D the
		// groups are A 0, B 1, C 1, D 2.
		int groupID = 0;
		for (int i = 0; i < menus.size(); i++) {
			if (menus.get(i).getSubMenus() != null && menus.get(i).getSubMenus().size() > 0) {
				String text = menus.get(i).getText();
				
				Menu navMenu = navigationView.getMenu();
				// Top-level ids are i * 100, and sub items get i * 100 + j, so entry 2's fourth
				// sub item has id 203.
				SubMenu sMenu = navMenu.addSubMenu(groupID, i * 100, 0, text);
				hasSubMenu = true;

				String resource = menus.get(i).getIcon();
				if (resource != null && !resource.equals("")) {
					sMenu.setIcon(getDrawableResourceIdByName(resource));
				}
				
				List<SlidingMenuItem> sub = menus.get(i).getSubMenus();
				for (int j = 0; j < sub.size(); j++) {
					MenuItem mi = sMenu.add(0, i * 100 + j, 0, sub.get(j).getText());
					// The assigned id is stored on the SlidingMenuItem so the click listener can
					// map the tapped MenuItem back to it.
					sub.get(j).setMenuitemId(mi.getItemId());
					mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						
						@Override
						public boolean onMenuItemClick(MenuItem arg0) {
							// The lookup scans every sub-list for the stored id; the break ends
							// only the inner loop, so later groups are still scanned.
							SlidingMenuItem item = null;
							for (int i = 0; i < menus.size(); i++) {

								if (menus.get(i).getSubMenus() != null && menus.get(i).getSubMenus().size() > 0) {
									for (int j = 0; j < menus.get(i).getSubMenus().size(); j++) {
										if (menus.get(i).getSubMenus().get(j).getMenuitemId() == arg0.getItemId()) {
											item = menus.get(i).getSubMenus().get(j);
											break;
										}
									}
								}
							}
							
							if (item != null) {
								onListItemClick(item);
							}
							
							// Returning false lets the tap continue to onNavigationItemSelected,
							// which updates the checked state.
							return false;
						}
					});

					resource = sub.get(j).getIcon();
					if (resource != null && !resource.equals("")) {
						mi.setIcon(getDrawableResourceIdByName(resource));
					}					
				}
			} else {
				// Closing the run of sub-menus so this plain item starts a new group, as in the
				// groupID example above.
				if (hasSubMenu) {
					groupID++;
					hasSubMenu = false;
				}
				MenuItem mi = navigationView.getMenu().add(groupID, i * 100, 0, menus.get(i).getText());
				menus.get(i).setMenuitemId(mi.getItemId());
				mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem arg0) {
						// Plain items are matched against top-level ids only.
						SlidingMenuItem item = null;
						for (int i = 0; i < menus.size(); i++) {
							
							if (menus.get(i).getMenuitemId() == arg0.getItemId()) {
								item = menus.get(i);
								break;
							}
						}
						
						if (item != null) {
							onListItemClick(item);
						}
						
						return false;
					}
				});

				String resource = menus.get(i).getIcon();
				if (resource != null && !resource.equals("")) {
					mi.setIcon(getDrawableResourceIdByName(resource));
				}
				
			}
		}
	}
	
	/**
	 * Blocks menu items which are disabled via MBean.
	 */
	public void blockMenuItemsFromMBean() {
		try {
			// Any missing level on this chain throws and is caught below, leaving every item
			// visible.
			ListMBean menuBlockerList = Session.getBejelentkezesiAdatok().getMbeans().get("MobilalkalmazasSettings").getListMbeans().get("MenuLetiltasok");
			List<MBeanValue> values = menuBlockerList.getValues();
			for (MBeanValue mBeanValue : values) {
				String menuItem = mBeanValue.getName();
				// Only values equal to "true", ignoring case, hide an item; any other value leaves
				// it unchanged.
				if ("true".equalsIgnoreCase(mBeanValue.getValue())) {
					setMenuItemVisibleById(menuItem, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hides menu items based on the contract type.
	 */
	public void hideMenuItemsContractType() {
		// In simulated-server mode every item stays visible.
		if (WebServiceCall.isSimulateServer()) {
			return;
		}
		try {
			// Contract type is compared to "LAKOSSAGI" ignoring case; any other value, null
			// included, takes the vallalkozoi branch.
			boolean lakossagi = "LAKOSSAGI".equalsIgnoreCase((Session.getBejelentkezesiAdatok().getSzerzodesTipus()));
			// Items are hidden by index, again relying on menus matching the NavigationView order;
			// nothing here shows an item again.
			for (int i = 0; i < menus.size(); i++) {
				SlidingMenuItem item = menus.get(i);
				
				if (lakossagi) {
					//the main menu is for lakossagi/partner user
					if (!item.isLakossagi()) {
						//hide the menu item for vallalkozoi user
						navigationView.getMenu().getItem(i).setVisible(false);
					}
				} else {
					//the main menu is for vallalkozoi user
					if (!item.isVallalkozoi()) {
						//hide the menu item for lakossagi user
						navigationView.getMenu().getItem(i).setVisible(false);
					}
				}
				
				List<SlidingMenuItem> sub = item.getSubMenus();
				if (sub != null && sub.size() > 0) {
					for (int j = 0; j < sub.size(); j++) {
						SlidingMenuItem subItem = sub.get(j);

						if (lakossagi) {
							//the sub menu is for lakossagi/partner user
							if (!subItem.isLakossagi()) {
								//hide the sub menu item for vallalkozoi user
								navigationView.getMenu().getItem(i).getSubMenu().getItem(j).setVisible(false);
							}
						} else {
							// sub menu is for vallalkozoi user
							if (!subItem.isVallalkozoi()) {
								//hide the sub menu item for lakossagi user
								navigationView.getMenu().getItem(i).getSubMenu().getItem(j).setVisible(false);
							}
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks and performs the first menu item, or the first item of its sub menu if it has one.
	 */
	public void setFirstMenuItemSelected() {
		// performIdentifierAction fires the item's click listener, so the first entry's page opens
		// as if tapped.
		Menu menu = navigationView.getMenu();
		if (menu != null && menu.size() > 0) {
			MenuItem m = menu.getItem(0);
			SubMenu sub = m.getSubMenu();
			// When the first entry is a sub-menu, its first sub item is opened instead, since the
			// header itself has no page.
			if (sub != null && sub.size() > 0) {
				MenuItem subItem = sub.getItem(0);
				subItem.setCheckable(true);
				subItem.setChecked(true);
				sub.performIdentifierAction(subItem.getItemId(), 0);
			} else {
				m.setCheckable(true);
				m.setChecked(true);
				menu.performIdentifierAction(m.getItemId(), 0);
			}
		}
	}

		/**
	 * Handles menu clicks, eventually fires up corresponding fragment
	 * 
	 * @param item
	 */
	public void onListItemClick(SlidingMenuItem item) {
		
		// The partner flag is a substring test, so an id such as "PartnerOffers" sets it true and
		// "Map" sets it false.
		if (item.getId().contains("Partner")) {
			item.setPartner(true);
		} else {
			item.setPartner(false);
		}
		
		try {
			// The Map entry without a fragment class is handled before the main chain and only in
			// the inner frame; a failure is printed and ignored.
			if (item.isClickable() && item.getFragmentToLoad() == null && item.getId().equals("Map") && context != null && context instanceof SBInnerFrameActivity) {
				switchFragment(new MapFragment(), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The chain is checked in order and the first match wins; for example "OTPay" in
		// SBOuterFrameActivity takes the earlier market branch, so the later "OTPay" branch runs
		// only for IntroActivity.
		if (item.isClickable() && item.getFragmentToLoad() != null) {
			try {
				// Branches without an instanceof test cast context directly; only
				// InstantiationException and IllegalAccessException are caught, so other
				// exceptions skip closeMenu.
				if (item.getId().equals("ChequeScanning_new") && context != null) {
					((SBInnerFrameActivity)context).startChequeScanning();		
				} else if (item.getId().equals("QRChequeScanning") && context != null) {
					QRChequeFragment.startQRReading((SBInnerFrameActivity)context);		
				} else if (item.getId().equals("QRWebshop") && context != null) {
					QRWebshopFragment.startQRReading((SBInnerFrameActivity)context);		
				} else if (item.getId().equals("Smartbroker") && context != null && context instanceof SBOuterFrameActivity) {
					startMarket("eu.dorsum.clavistrader.otp");
				} else if (item.getId().equals("OTPay") && context != null && context instanceof SBOuterFrameActivity) {
					startMarket("cellum.android.otp.smartpay");
				} else if (item.getId().equals("CallSmartbroker") && context != null && context instanceof SBInnerFrameActivity && !item.isOuterSmartBankFragment()) {
					// Any earlier "msg01" row is removed before the fresh encrypted login string
					// is inserted, so the provider holds at most the current one for that key.
					int result = context.getContentResolver().delete(SBContentProvider.CONTENT_URI, "key= ?", new String[]{"msg01"});
					Log.e("menufragment", "contentprovider deelte res:" + result);
					String loginStr = BanktokenLoginUtils.encrypt();
					ContentValues cv = new ContentValues();
					cv.put("value", loginStr);
					cv.put("key", "msg01");
					context.getContentResolver().insert(SBContentProvider.CONTENT_URI, cv);
					
					Intent myIntent = new Intent();
					// getLaunchIntentForPackage returns null when the package is absent, so
					// startActivity throws and the catch runs.
					myIntent = context.getPackageManager().getLaunchIntentForPackage("eu.dorsum.clavistrader.otp");
					try {
						context.startActivity(myIntent);
					} catch (Exception e) {
						// On launch failure the stored login string is removed again, then either
						// a no-network error or the store page is shown.
						context.getContentResolver().delete(SBContentProvider.CONTENT_URI, "key= ?", new String[]{"msg01"});
						if(!WSUtil.isNetworkAvailable(context)){
							GUIUtil.showNoNetworkError(context, context.getSupportFragmentManager());
						}else{
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "eu.dorsum.clavistrader.otp")));
						}
					} 
				} else if (item.getId().equals("OTPay") && context != null && (context instanceof SBOuterFrameActivity || context instanceof IntroActivity)) {
					Intent myIntent = new Intent();
					myIntent = context.getPackageManager().getLaunchIntentForPackage("cellum.android.otp.smartpay");
					try {
						context.startActivity(myIntent);
					} catch (Exception e) {
						if(!WSUtil.isNetworkAvailable(context)){
							GUIUtil.showNoNetworkError(context, context.getSupportFragmentManager());
						}else{
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=cellum.android.otp.smartpay")));
						}
					}
				} else if (item.getId().equals("OtpKlub") && context != null && (context instanceof SBOuterFrameActivity || context instanceof IntroActivity)) {
					Intent myIntent = new Intent();
					myIntent = context.getPackageManager().getLaunchIntentForPackage("hu.luminet.otp_klub");
					try {
						context.startActivity(myIntent);
					} catch (Exception e) {
						if(!WSUtil.isNetworkAvailable(context)){
							GUIUtil.showNoNetworkError(context, context.getSupportFragmentManager());
						}else{
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=hu.luminet.otp_klub")));
						}
					}
				} else if (item.getId().equals("GepkocsiNyeremeny") && context != null && (context instanceof SBOuterFrameActivity || context instanceof IntroActivity)) {
					Log.e("menu", "start gepkocsi");
					startMarket("hu.galneto.carprizedraw");
				} else if (item.getId().equals("SzepKartya") && context != null && (context instanceof SBInnerFrameActivity || context instanceof SBOuterFrameActivity || context instanceof IntroActivity)) {
					Log.e("menu", "start Szepkartya");
					startMarket("hu.otp.szepapp");	
				} else if (item.getId().equals("Test") && context != null && context instanceof SBOuterFrameActivity) {
					View.OnClickListener l = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							((SBOuterFrameActivity)context).startQrReaderActivityForQRApproval();							
						}
					};
					
					QRApprovalRegistrationFragment.showRegistrationFragment(((SBOuterFrameActivity)context), "Title", "Msg", "Ok", l);
				}
				
				else if (item.getId().equals("Smartbroker") && context != null) {
					Intent myIntent = new Intent();
					myIntent = context.getPackageManager().getLaunchIntentForPackage("eu.dorsum.clavistrader.otp");
					try {
						context.startActivity(myIntent);
					} catch (Exception e) {
						if(!WSUtil.isNetworkAvailable(context)){
							GUIUtil.showNoNetworkError(context, context.getSupportFragmentManager());
						}else{
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "eu.dorsum.clavistrader.otp")));
						}
					}
				
				} else if(item.getId().equals("EnterPin") && context != null && context instanceof SBOuterFrameActivity){
					// Building LoginFragment through reflection can throw InstantiationException
					// or IllegalAccessException, which are caught below.
					LoginFragment f = LoginFragment.class.newInstance();
					f.setStartQr(true);
					switchFragment(f, true);	
				} else if(item.getId().equals("EnterPin") && context != null && context instanceof SBInnerFrameActivity){
					((SBInnerFrameActivity)context).startQrAndAuthenticate();
				} else if (item.getId().equals("QRCheque") && context != null && context instanceof SBInnerFrameActivity) {
					((SBInnerFrameActivity)context).startQrAndAuthenticate();
				} else if (item.isOuterSmartBankFragment()) {
					// Outer-frame entries are handed to switchToOuterFragment, which casts context
					// to SBInnerFrameActivity.
					switchToOuterFragment(item.getId());
				} else if (context instanceof IntroActivity && item.getId().equals("Demo")) {
					((IntroActivity) context).startDemo();
				} else if (context instanceof SBOuterFrameActivity && item.getId().equals("Demo")) {
					((SBOuterFrameActivity) context).startDemo();
				} else if (item.getId().equals("Quit") && context != null && context instanceof SBInnerFrameActivity) {
					((SBInnerFrameActivity) context).logoutWithPopup();
				} else if (context instanceof SBOuterFrameActivity && item.getId().equals("ShowBalance")) {
					// The showBalance flag asks the Login page to open in balance mode.
					Bundle b = new Bundle();
					b.putBoolean("showBalance", true);
					((SBOuterFrameActivity)context).switchToPage(OuterMenuEnum.Login, b);
				} else if (context instanceof SBOuterFrameActivity && item.getId().equals("NewRegistration")) {
					if (onNewProfileClickedListener != null) {
						onNewProfileClickedListener.onClicked();
					}
				}  else if (context instanceof SBOuterFrameActivity && item.getId().equals("DeleteReg")) {
					deleteProfile(context);					
				} else if (context instanceof SBOuterFrameActivity && item.getId().equals("Language")) {
					changeLanguage();
				} else if (item.getId().equals("Simple") && context != null) {
					openSimple();		
				} else if (item.getId().equals("NotRealTimeIdentification") && context != null && context instanceof SBOuterFrameActivity) {
					startNotRealTimeIdentification();		
				} else {
					// Default path: any clickable item with a fragment class that matched no id
					// above gets a new instance of that class.
					switchFragment(item.getFragmentToLoad().newInstance(), item.isSmartBankFragment());
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// Runs after every handled click, including non-clickable items, unless an uncaught
		// exception escaped above.
		closeMenu();
	}

	private void changeLanguage() {
		// Language switching runs in LangTask, which shows a progress dialog and refreshes the
		// page afterwards.
		new LangTask(context).execute();
	}
	
	private void startNotRealTimeIdentification() {
		// Assumes context is SBOuterFrameActivity, which the calling branch checks.
		Intent n = new Intent(((SBOuterFrameActivity)context).getActivity(), NVUActivity.class);
		context.startActivity(n);	
	}
	
	private void openSimple() {
		Intent myIntent = new Intent();
		// Same launch-or-store fallback as startMarket, with a fixed package.
		myIntent = context.getPackageManager().getLaunchIntentForPackage("com.otpmobil.simple");
		
		try {
			context.startActivity(myIntent);
		} catch (Exception e) {
			if(!WSUtil.isNetworkAvailable(context)){
				GUIUtil.showNoNetworkError(context, context.getSupportFragmentManager());
			}else{
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.otpmobil.simple")));
			}
		}
	}
	
	/**
	 * The yes button deletes the registration; the profile chooser and login fragment are passed
	 * only when the current content is a LoginFragment, otherwise both are null.
	 */
	private void deleteProfile(final Activity context) {
		GUIUtil.showAlert(context,
				GUIUtil.getValue("mobilalkalmazas.ui.settings.userDelete.Alert.Title", "Profil törlése"),
				GUIUtil.getValue("mobilalkalmazas.ui.settings.userDelete.Alert.Message", 
						"Biztosan törölni kívánja a szerződés regisztrációját?"),
						context.getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) {
				Fragment f = ((SBOuterFrameActivity)context).getContent();
				SBProfileChooser spinner = null;
				LoginFragment loginFragment = null;
				if (f instanceof LoginFragment) {
					loginFragment =  (LoginFragment)f;
					spinner = loginFragment.getProfileChooser();
				} 
				AppUtil.deleteRegistration(context, true, spinner, loginFragment);
			}
		}, context.getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});	
	}
	
	
	/**
	 * Opens the named app if installed; if not, getLaunchIntentForPackage gives null,
	 * startActivity throws, and the catch shows either a no-network error or the store page for
	 * that package.
	 */
	private void startMarket(String smartPackageName) {
		Intent myIntent = new Intent();
		myIntent = context.getPackageManager().getLaunchIntentForPackage(smartPackageName);
		
		try {
			context.startActivity(myIntent);
		} catch (Exception e) {
			if(!WSUtil.isNetworkAvailable(context)){
				GUIUtil.showNoNetworkError(context, context.getSupportFragmentManager());
			}else{
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + smartPackageName)));
			}
		}
	}
	
	/**
	 * 
	 * Switches the fragment to display because a menu item has been clicked
	 * @param f the fragment to switch to
	 * 
	 */
	private void switchFragment(Fragment f, boolean isSmartBankFragment) {
		// The fragment is routed by host type; hosts of any other type ignore it.
		if (context == null) {
			return;
		}

		if (context instanceof SBInnerFrameActivity) {
			SBInnerFrameActivity a = (SBInnerFrameActivity) context;
			if (f instanceof CreditcardsFragment) {
				// Opening the credit card page flags the session so the cards are reloaded.
				Session.setNeedToRefreshCards(true);
			}
			
			// Non-SmartBank fragments are shown only when they are a MapFragment; any other such
			// fragment is dropped.
			if (isSmartBankFragment) {
				a.switchContent((SmartBankFragment)f, true);
			} else if (!isSmartBankFragment && f instanceof MapFragment) {
				a.switchToMap((MapFragment)f, true);
			}
		} else if(context instanceof SBOuterFrameActivity) {
			SBOuterFrameActivity a = (SBOuterFrameActivity) context;
			if (isSmartBankFragment) {
				a.switchContent((SmartBankFragment)f, true);
			} else if (!isSmartBankFragment && f instanceof MapFragment) {
				a.switchToMap((MapFragment)f, true);
			}
		} else if (context instanceof IntroActivity) {
			IntroActivity i = (IntroActivity)context;
			if (isSmartBankFragment) {
				i.switchContent((SmartBankFragment)f, true);
			} else if (!isSmartBankFragment && f instanceof MapFragment) {
				i.switchToMap((MapFragment)f, true);
			}
		}
	}
	
	
	private void switchToOuterFragment(String id) {
		if (context == null) {
			return;
		}
		
		
		// Ids not in this mapping fall back to ENTERPINRESULTCODE; for example "Currency" gives
		// CURRENCYRESULTCODE and "Foo" gives ENTERPINRESULTCODE.
		int menu = Constants.ENTERPINRESULTCODE;
		if (id.equals("Map")) {
			menu = Constants.MAPRESULTCODE;
		} else if (id.equals("Currency")) {
			menu = Constants.CURRENCYRESULTCODE;
		} else if (id.equals("Contacts")) {
			menu = Constants.CONTACTSRESULTCODE;
		}  else if (id.equals("Info")) {
			menu = Constants.INFORESULTCODE;
		} else if(id.equals("SzepKartya")){
			menu = Constants.SZEPKARTYARESULTCODE;
		} else if(id.equals("GepkocsiNyeremeny")){
			menu = Constants.GEPKOCSIRESULTCODE;
		}else if(id.equals("CallSmartbroker")){
			menu = Constants.SMARTBROKERRESULTCODE;
		}else if (id.equals("OTPay")) {
			menu = Constants.OTPAYRESULTCODE;
		} else if (id.equals("NotRealTimeIdentification")) {
			menu = Constants.NOT_REAL_TIME_IDENTIFICATION;
		} else if (id.equals("OtpKlub")) {
			menu = Constants.OTPKLUBRESULTCODE;
		}
		
		// Before leaving, the encrypted login string is saved so it is available when the outer
		// menu is shown.
		if(id.equals("CallSmartbroker")){
			BanktokenLoginUtils.setOnLogoutSavedLoginString(BanktokenLoginUtils.encrypt());
		}

		((SBInnerFrameActivity)context).onOuterMenuChosen(menu);
	}

	public String getTitle() {
		// Needs setToolBar to have run, since actionBar is set there.
		return actionBar.getTitle().toString();
	}

	public void setTitle(String title) {
		// Unlike setToolBar, the title is set as plain text, and the title listener is notified.
		actionBar.setTitle(title);
		if (onTitleChangedListener != null) {
			onTitleChangedListener.onTitleChanged();
		}
	}

	public void setOnTopRightButtonClickedListener(
			OnTopRightButtonClickedListener l) {
		this.onTopRightButtonClickedListener = l;
	}

	public void setOnTitleChangedListener(OnTitleChangedListener l) {
		this.onTitleChangedListener = l;
	}

	public void setOnSpinnerItemSelectedListener(
			OnSpinnerItemSelectedListener l) {
		this.onSpinnerItemSelectedListener = l;
	}

	public void setOnNewProfileClickedListener(OnNewProfileClickedListener l) {
		this.onNewProfileClickedListener = l;
	}
	
	/**
	 * getIdentifier returns 0 when no drawable of that name exists in the app package.
	 */
	private int getDrawableResourceIdByName(String name) {
		String packageName = context.getPackageName();
		int resourceId = context.getResources().getIdentifier(name, "drawable", packageName);
		return resourceId;
	}
	
	private String getStringResourceByName(String aString) {
		  String packageName = context.getPackageName();
		  int resId = context.getResources().getIdentifier(aString, "string", packageName);
		  // When the name is unknown resId is 0, and getString(0) throws
		  // Resources.NotFoundException.
		  return context.getString(resId);
	}
	
	/**
	 * Closes Navigation Drawer
	 */
	public void closeMenu() {
		// isOpen is cleared at once instead of waiting for the close animation's callback.
		isOpen = false;
		navigationDrawer.closeDrawers();
	}
	
	/**
	 * Opens Navigation Drawer
	 */
	public void openMenu() {
		// The keyboard is hidden first so it does not cover the drawer.
		GUIUtil.hideSoftKeyboard(context);
		isOpen = true;
		navigationDrawer.openDrawer(Gravity.LEFT);
		// Dismisses the current fragment's popups, as a touch on the drawer would.
		onMenuTouched();
	}

	/**
	 * Only AccountHistoryFragment and TransactionCheckFragment in the inner frame have popups
	 * closed here; other fragments are untouched.
	 */
	private void onMenuTouched() {
		// dismiss popup windows left open by the actual fragment
		if(context instanceof SBInnerFrameActivity
				&& ((SBInnerFrameActivity) context).getActualFragment() instanceof AccountHistoryFragment){
			if(((AccountHistoryFragment)((SBInnerFrameActivity) context).getActualFragment()).getIntervalPopupWindow()!=null){
				((AccountHistoryFragment)((SBInnerFrameActivity) context).getActualFragment()).getIntervalPopupWindow().dismiss();
			}
			if(((AccountHistoryFragment)((SBInnerFrameActivity) context).getActualFragment()).getOrderPopupWindow()!=null){
				((AccountHistoryFragment)((SBInnerFrameActivity) context).getActualFragment()).getOrderPopupWindow().dismiss();
			}
		}
		if (context instanceof SBInnerFrameActivity
				&& ((SBInnerFrameActivity) context).getActualFragment() instanceof TransactionCheckFragment) {
			if(((TransactionCheckFragment)((SBInnerFrameActivity) context).getActualFragment()).getIntervalPopupWindow()!=null){
				((TransactionCheckFragment)((SBInnerFrameActivity) context).getActualFragment()).getIntervalPopupWindow().dismiss();
			}
		}
	}
	
	public boolean isOpen() {
		return isOpen;
	}
	
	public void setSelectedProfile(SBProfile profile) {
		// The adapter must be the SpinnerListAdapter set by setListViewAdapter, so setProfiles
		// must have run first.
		SpinnerListAdapter adapter = (SpinnerListAdapter)profileListView.getAdapter();
		int position = adapter.getPositionByItem(profile);

		List<SBProfile> profiles = Session.getProfiles();
		// The session profile list is used, so position must index into it; changePerformed false
		// updates the header without firing the listener or closing the drawer.
		profileSelected(profiles.toArray(new SBProfile[profiles.size()]), position, profileNameTV, false);
	}
	
	public void showBackButton() {
		// Swaps the drawer icon for a back arrow and replaces the toggle's click handling with a
		// back press.
		Drawable back_arrow = context.getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
		actionBar.setHomeAsUpIndicator(back_arrow);
		
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.onBackPressed();				
			}
		});
	}
	
	public void showMenuButton() {
		// syncState redraws the drawer icon after a back or empty icon, and the new listener opens
		// the drawer.
		drawerToggle.syncState();
		
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMenu();		
			}
		});
	}
	
	/**
	 * Set up toolbar without 'Back' or 'Menu' buttons. The navigation icon is replaced by an empty drawable and does nothing.
	 */
	public void showNoMenuButton() {
		// The empty drawable hides the icon and the no-op listener makes the area ignore taps.
		Drawable back_arrow = context.getResources().getDrawable(R.drawable.empty);
		actionBar.setHomeAsUpIndicator(back_arrow);
		
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
			}
		});
	}
	
	public void setSelected(SmartBankFragment f) {
		boolean found = false;
		// The exact runtime class is compared, so a subclass of a menu fragment does not match.
		Class<?> c = f.getClass();
		
		for (int i = 0; i < menus.size(); i++) {
			SlidingMenuItem item = menus.get(i);
			List<SlidingMenuItem> sub = item.getSubMenus();
			
			if (sub != null && sub.size() > 0) {
				//sub menus
				for (int j = 0; j < sub.size(); j++) {
					SlidingMenuItem subItem = sub.get(j);
					// Needs type, so populateMenuFromXML must have run; a null type throws when
					// switched on.
					Class<?> subClass = getClassFromMenuEnum(subItem.getId());
					boolean isSelected = subClass != null && subClass == c;
					if (isSelected) {
						// If several entries map to the same class, the last one found wins as the
						// stored selection.
						selectedMenuItemHelper = new SelectedMenuItemHelper(false, i, j);
						found = true;
					}
					// Every entry is unchecked unless it matches, so at most the matching ones
					// stay highlighted.
					MenuItem m = navigationView.getMenu().getItem(i).getSubMenu().getItem(j);
					m.setCheckable(isSelected);
					m.setChecked(isSelected);
				}
			} else {
				//mainmenus
				Class<?> mainClass = getClassFromMenuEnum(item.getId());
				MenuItem m = navigationView.getMenu().getItem(i);
				boolean isSelected = mainClass != null && mainClass == c;
				if (isSelected) {
					selectedMenuItemHelper = new SelectedMenuItemHelper(true, i, 0);
					found = true;
				}
				m.setCheckable(isSelected);
				m.setChecked(isSelected);
			}
		}
		
		// When the fragment matches no entry, the previously selected entry is checked again, so
		// opening an unlisted page keeps the last highlight.
		if (!found && selectedMenuItemHelper != null) {
			boolean mainMenu = selectedMenuItemHelper.mainMenu;
			int mainPosition = selectedMenuItemHelper.mainPosition;
			int subPosition = selectedMenuItemHelper.subPosition;
			if (mainMenu) {
				MenuItem item = navigationView.getMenu().getItem(mainPosition);
				item.setCheckable(true);
				item.setChecked(true);
			} else {
				MenuItem item = navigationView.getMenu().getItem(mainPosition).getSubMenu().getItem(subPosition);
				item.setCheckable(true);
				item.setChecked(true);
			}
		}
	}
	
	private Class<?> getClassFromMenuEnum(String id) {
		// Every enum constant has a case; the trailing null return is reached only if the lookup
		// methods are bypassed.
		switch (type) {
		case OUTER: {
			return OuterMenuEnum.getMenuByIdCustom(id);
		}
			
		case INNER: {
			return MenuEnum.getMenuByIdCustom(id);
		}
		case REG: {
			return RegMenuEnum.getMenuByIdCustom(id);
		}
		}
		return null;
	}
	
	public void setVisibilityOfPPRegistration(boolean isVisible) {
		for (int i = 0; i < menus.size(); i++) {
			SlidingMenuItem item = menus.get(i);
			// Only the entry with id "PARTNERPROGRAM" is touched; PartnerRegistration follows
			// isVisible while PartnerOffers and PartnerQuery take the opposite, so true shows
			// registration and hides the other two.
			if (item.getId().equals("PARTNERPROGRAM")) {
				List<SlidingMenuItem> sub = item.getSubMenus();
				for (int j = 0; j < sub.size(); j++) {
					SlidingMenuItem subItem = sub.get(j);
					if (subItem.getId().equals("PartnerRegistration")) {
						navigationView.getMenu().getItem(i).getSubMenu().getItem(j).setVisible(isVisible);
					}
					if (subItem.getId().equals("PartnerOffers") || subItem.getId().equals("PartnerQuery")) {
						navigationView.getMenu().getItem(i).getSubMenu().getItem(j).setVisible(!isVisible);
					}
				}
				
			}						
		}
	}
	
	/**
	 * In simulated-server mode the partner program stays visible.
	 */
	public void hidePartnerProgramFromMenu() {
		if (WebServiceCall.isSimulateServer()) {
			return;
		}
		
		for (int i = 0; i < menus.size(); i++) {
			SlidingMenuItem item = menus.get(i);
			// Stops after the first "PARTNERPROGRAM" entry.
			if (item.getId().equals("PARTNERPROGRAM")) {
				navigationView.getMenu().getItem(i).setVisible(false);
				return;
			}						
		}
	}
	
	public void setVisibilityOfQRCheque(boolean visible) {
		for (int i = 0; i < menus.size(); i++) {
			SlidingMenuItem item = menus.get(i);
			// Only top-level entries are searched; a "QRCheque" sub item is not affected.
			if (item.getId().equals("QRCheque")) {
				navigationView.getMenu().getItem(i).setVisible(visible);
				break;
			}						
		}		
	}
	
	public void hideSimpleAppFromMenu() {
		if (WebServiceCall.isSimulateServer()) {
			return;
		}
		
		for (int i = 0; i < menus.size(); i++) {
			SlidingMenuItem item = menus.get(i);
			// Only the first top-level "SimpleApp" entry is hidden.
			if (item.getId().equals("SimpleApp")) {
				navigationView.getMenu().getItem(i).setVisible(false);
				return;
			}						
		}
	}
	
	public void setVisibilityOfPartnerProgram() {
		// Without a selected profile no preference can be read, so visibility is left as it is.
		if (Identity.getSelectedProfile() == null) {
			return;
		}
		String adoazonosito = Identity.getSelectedProfile().getHaz();
		// Each sub item needs both its enabled flag and its visibility preference, read per getHaz
		// value; for enabled true and visibility false, offerVisible is false.
		boolean offerVisible = MobilePropertiesSharePreferences.isPPOfferEnabled(context, adoazonosito) && RegistrationSharedPreferences.isPPOfferVisibility(context, adoazonosito);
		boolean queryVisible = MobilePropertiesSharePreferences.isPPQueryEnabled(context, adoazonosito) && RegistrationSharedPreferences.isPPQueryVisibility(context, adoazonosito);
		
		// Simulated-server mode forces both sub items visible, overriding the stored preferences.
		if (WebServiceCall.isSimulateServer()) {
			offerVisible = true;
			queryVisible = true;
		}

		for (int i = 0; i < menus.size(); i++) {
			SlidingMenuItem item = menus.get(i);
			if (item.getId().equals("PARTNERPROGRAM")) {
				// With neither sub item allowed, the whole group is hidden and the sub items are
				// left as they were.
				if (!offerVisible && !queryVisible) {
					EQLLogger.log("hide all PP menu item");
					navigationView.getMenu().getItem(i).setVisible(false);
					return;
				}
				
				EQLLogger.log("show all PP menu item");
				navigationView.getMenu().getItem(i).setVisible(true);
				
				List<SlidingMenuItem> sub = item.getSubMenus();
				for (int j = 0; j < sub.size(); j++) {
					SlidingMenuItem subItem = sub.get(j);
					if (subItem.getId().equals("PartnerOffers")) {
						if (!offerVisible) {
							EQLLogger.log("hide PartnerOffers menu item");
							navigationView.getMenu().getItem(i).getSubMenu().getItem(j).setVisible(false);
							continue;
						}
						EQLLogger.log("show PartnerOffers menu item");
						navigationView.getMenu().getItem(i).getSubMenu().getItem(j).setVisible(true);
					} else if (subItem.getId().equals("PartnerQuery")) {
						if (!queryVisible) {
							EQLLogger.log("hide PartnerQuery menu item");
							navigationView.getMenu().getItem(i).getSubMenu().getItem(j).setVisible(false);
							return;
						}
						EQLLogger.log("show PartnerQuery menu item");
						navigationView.getMenu().getItem(i).getSubMenu().getItem(j).setVisible(true);
					}
				}
			}						
		}
	}
	
	public void setVisibilityOfTransactionSign(boolean isVisible) {
		if (WebServiceCall.isSimulateServer()) {
			return;
		}
		
		// Logged before the change; simulated-server mode returns early, so nothing is logged
		// there.
		EQLLogger.log("menu TransactionSign: " + (isVisible ? "show" : "hide"));
		setMenuItemVisibleById("TransactionSign", isVisible);
	}
	
	/**
	 * Sets the given visibility, so true shows the item. Only the first item with a matching id,
	 * top-level or sub, is changed.
	 */
	private void setMenuItemVisibleById(String id, boolean isVisible) {
		// Searches top-level ids first at each position, then that entry's sub items.
		for (int i = 0; i < menus.size(); i++) {
			SlidingMenuItem item = menus.get(i);
			if (item.getId().equals(id)) {
				navigationView.getMenu().getItem(i).setVisible(isVisible);
				break;
			}
			
			List<SlidingMenuItem> sub = item.getSubMenus();
			if (sub != null && sub.size() > 0) {
				for (int j = 0; j < sub.size(); j++) {
					String subId = sub.get(j).getId();
					if (subId.equals(id)) {
						navigationView.getMenu().getItem(i).getSubMenu().getItem(j).setVisible(isVisible);
						return;
					}
				}
			}
		}
	}

	public void setVisibilityOfCards(boolean isVisible) {
		if (WebServiceCall.isSimulateServer()) {
			return;
		}
		// Same simulated-server guard and logging as setVisibilityOfTransactionSign, for the
		// "CreditCards" id.
		EQLLogger.log("menu CreditCards: " + (isVisible ? "show" : "hide"));
		setMenuItemVisibleById("CreditCards", isVisible);
	}
	
	public void setVisibilityOfCsekkRendezo(boolean isVisible) {
		if (WebServiceCall.isSimulateServer()) {
			return;
		}
		// Same pattern for the "Csekkrendezo" id.
		EQLLogger.log("menu Csekkrendezo: " + (isVisible ? "show" : "hide"));
		setMenuItemVisibleById("Csekkrendezo", isVisible);
	}
	
	public SelectedMenuItemHelper getSelectedMenuItemHelper() {
		return selectedMenuItemHelper;
	}
	
	public void setSelectedMenuItem(SelectedMenuItemHelper helper) {
		setSelectedMenuItem(helper, true);
	}

	/** perform false only checks the item: the page that shows stays. */
	public void setSelectedMenuItem(SelectedMenuItemHelper helper, boolean perform) {
		// The helper is stored first, so a later setSelected that finds no match restores this
		// entry.
		selectedMenuItemHelper = helper;
		boolean mainMenu = helper.mainMenu;
		int mainPosition = helper.mainPosition;
		int subPosition = helper.subPosition;
		if (mainMenu) {
			MenuItem item = navigationView.getMenu().getItem(mainPosition);
			item.setCheckable(true);
			item.setChecked(true);
			// performIdentifierAction runs the item's click listener and so opens the page,
			// exactly like a tap.
			if (perform) navigationView.getMenu().performIdentifierAction(item.getItemId(), 0);
		} else {
			MenuItem item = navigationView.getMenu().getItem(mainPosition).getSubMenu().getItem(subPosition);
			item.setCheckable(true);
			item.setChecked(true);
			// Sub items are performed through their own SubMenu, since the top-level Menu searches
			// only its direct items.
			if (perform) navigationView.getMenu().getItem(mainPosition).getSubMenu().performIdentifierAction(item.getItemId(), 0);			
		}
	}
	

	/**
	 * For a main entry only mainPosition is used and subPosition is 0; for a sub item both
	 * positions index the NavigationView menu.
	 */
	public class SelectedMenuItemHelper {
		boolean mainMenu;
		int mainPosition;
		int subPosition;
		
		public SelectedMenuItemHelper(boolean mainMenu, int mainPosition, int subPosition) {
			this.mainMenu = mainMenu;
			this.mainPosition = mainPosition;
			this.subPosition = subPosition;
		}
	}
	
	public void setToolbarPartnerColor() {
		// Repeated calls return early, so the avatar and colours are repainted only on a real
		// scheme change.
		if (isToolbarColorPartner) {
			return; 
		}
		isToolbarColorPartner = true;
		
		if (appBarLayout != null) {
			appBarLayout.setBackgroundColor(context.getResources().getColor(R.color.partner_program_color));
		}
		// toolbar and headerLayout are used without null checks, so setToolBar and
		// setNavigationView must have run.
		toolbar.setBackgroundColor(context.getResources().getColor(R.color.partner_program_color));
		headerLayout.setBackgroundColor(context.getResources().getColor(R.color.partner_program_color));
		// The avatar switches to the blue default when the profile has no picture.
		setUserProfilePicture(true);
		
		// setStatusBarColor exists only from Lollipop, and the flag is required for the window to
		// draw the status bar colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           // Get the current app window and the status bar color.
           Window window = context.getWindow();
           window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
           window.setStatusBarColor(context.getResources().getColor(R.color.partner_program_color_dark));
		}	
	}
	
	public void setToolbarSmartBankColor() {
		// Mirror of setToolbarPartnerColor: does nothing unless the partner scheme is active.
		if (!isToolbarColorPartner) {
			return;
		}
		isToolbarColorPartner = false;
		
		if (appBarLayout != null) {
			appBarLayout.setBackgroundColor(context.getResources().getColor(R.color.primaryGreen));
		}
		toolbar.setBackgroundColor(context.getResources().getColor(R.color.primaryGreen));
		headerLayout.setBackgroundColor(context.getResources().getColor(R.color.primaryGreen));
		// Restores the green default avatar.
		setUserProfilePicture(false);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           // Get the current app window and the status bar color.
           Window window = context.getWindow();
           window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
           window.setStatusBarColor(context.getResources().getColor(R.color.primaryGreenDark));
		}	
	}

	public void setFocusToolbar() {
		if(toolbar != null){
			// The toolbar is made focusable first, since requestFocus has no effect on a view that
			// cannot take focus.
			toolbar.setFocusable(true);
			toolbar.requestFocus();
		}
		
	}
	
	/**
	 * Flips the app language between "hu" and "en" off the UI thread, keeping a progress dialog up
	 * and orientation locked until done.
	 */
	private class LangTask extends AsyncTask<Void, Void, Void> {

		private boolean isHun;
		private Activity context;
		
		
		public LangTask(Activity a) {
			this.context = a;
		}
		
		@Override
		protected void onPreExecute() {
			GUIUtil.showProgressDialog(context);
			GUIUtil.lockOrientation(context);
		};
		
		@Override
		protected Void doInBackground(Void... params) {
			// Any language other than "hu" counts as not Hungarian, so the next language becomes
			// "hu".
			isHun = LanguageProperties.instance().getLanguage().equals("hu");
			
			//set android language
			LanguageProperties.setDeviceLanguage(!isHun, context);
			
			// Hungarian switches to English, anything else switches to Hungarian.
			if (isHun) {
				LanguageProperties.instance().setLanguage("en");
			} else {
				LanguageProperties.instance().setLanguage("hu");
			}
			publishProgress();
			
			return null;
		}
				
		@Override
		protected void onPostExecute(Void result) {
			// Orientation is unlocked and the dialog hidden before the page refresh, which redraws
			// text in the new language.
			GUIUtil.unlockOrientation(context);
			GUIUtil.hideProgressDialog();

			// Only the two frame activities refresh their content; other hosts keep the old text
			// until redrawn.
			if (context instanceof SBOuterFrameActivity) {
				((SBOuterFrameActivity)context).refreshCurrentContent();
			} else if (context instanceof SBInnerFrameActivity) {
				((SBInnerFrameActivity)context).refreshCurrentContent();
			}
		}
		
	}
	
    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

	/**
	 * Passed to MenuOrganizer when parsing and used by getClassFromMenuEnum to pick OuterMenuEnum,
	 * MenuEnum or RegMenuEnum.
	 */
	public enum MenuType {
		OUTER,
		INNER, 
		REG
	}
}
