/*
 * Turns a menu XML resource into a list of SlidingMenuItem entries and binds each entry's id to a
 * fragment class. The table used is chosen by the type given at construction: OuterMenuEnum for
 * OUTER, MenuEnum for INNER and RegMenuEnum for any other type or none. parseMenu walks
 * XmlPullParser events once, using flags for the android_ignore skip state and for being inside a
 * submenu. Top-level items collect their submenu list and are added when their menuitem tag
 * closes. A final pass replaces top-level items that have empty text with their submenu entries.
 * lastSection is instance state that persists across parseMenu calls.
 */
package hu.galneto.otpdirekt.framework.menuhandler;

import android.content.Context;
import android.util.Xml;

import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MenuOrganizer {
	
	/**
	 * Tag names are compared case-insensitively, while the android_ignore attribute name and its
	 * "true" value are compared exactly.
	 */
	public final static String MENUS = "menus";
	public final static String SUBMENU = "submenu";
	public final static String MENUITEM = "menuitem";
	public final static String MENU_TEXTID = "textid";
	public final static String MENU_ICON = "icon";
	public final static String MENU_ID = "id";
	public final static String ANDROIDIGNORE = "android_ignore";
	public final static String LAKOSSAGI = "LAKOSSAGI";
	public final static String PARTNERPROGRAM = "PARTNERPROGRAM";
	public final static String MENU_LAKOSSAGI = "lakossagi";
	public final static String MENU_VALLALKOZOI = "vallalkozoi";
	
	private Context context;
	private MenuHandler.MenuType type;
	/**
	 * The most recent all-uppercase INNER id, which is null until one is parsed and carries over
	 * into later parseMenu calls on the same instance.
	 */
	private String lastSection;
	
	/**
	 * Leaves type null, so parseMenu resolves every id through RegMenuEnum.
	 */
	public MenuOrganizer(Context ctx){
		this.context = ctx;
	}
	
	public MenuOrganizer(Context ctx, MenuHandler.MenuType type){
		this.context = ctx;
		this.type = type;
	}
	
	public final static String RESOURCES_URL = "assets/";
	
	
	public List<SlidingMenuItem> parseMenu(String menuname, MenuHandler.MenuType menuType){
		XmlPullParser parserA 				= Xml.newPullParser();
		List<SlidingMenuItem> menuList 		= null;	
		List<SlidingMenuItem> subMenuList 	= null;	
		SlidingMenuItem menuItem 			= null;
		SlidingMenuItem subMenuItem 		= null;		
		InputStream menuStream 				= null;

		try {
			menuStream = ResourceUtil.getResource(menuname);
			// A null encoding lets the parser detect the encoding from the stream.
			parserA.setInput(menuStream,null);
			
			int eventType = parserA.getEventType();
		    boolean done = false;
		    boolean ignore = false;
		    boolean inSection = false;
		    boolean ignoredInSection = false;
		    
		    while (eventType != XmlPullParser.END_DOCUMENT && !done){

		        switch (eventType){
		        case XmlPullParser.START_DOCUMENT:
		        	// The result list exists only after START_DOCUMENT has been seen.
		        	menuList = new ArrayList<SlidingMenuItem>();
		            break;
		            
		        case XmlPullParser.START_TAG:

	        		String xmltag = parserA.getName();
	        		// The attribute is honoured only when it is the element's first attribute.
	        		if(parserA.getAttributeCount() > 0 &&
	        		   parserA.getAttributeName(0).equals(ANDROIDIGNORE) &&
	        		   parserA.getAttributeValue(0).equals("true")){
	        			
	        			// Stays set until a menuitem closes at the level where it was set, so
	        			// everything nested under an ignored top-level item is skipped too.
	        			if(!ignore) ignoredInSection = inSection;
	        			ignore = true;
	        		}

		        	// A submenu tag marks the section even while ignoring, but a new list is
		        	// created only when not ignoring.
		        	if(xmltag.equalsIgnoreCase(SUBMENU)){
		        		if(!ignore) subMenuList = new ArrayList<SlidingMenuItem>();
		        		inSection = true;
		            }
		        	else if(!ignore && xmltag.equalsIgnoreCase(MENUITEM)){
		        		
		        		if(inSection){
		        			subMenuItem = new SlidingMenuItem();
		        		}
		        		else{
		        			menuItem = new SlidingMenuItem();
		        		}
		        	}
		        	else if(!ignore && menuItem != null){
		        		// Child tags are read only once a top-level item exists. Inside a section
		        		// they fill the current submenu item instead.
		        		SlidingMenuItem sm;
		        		
		        		if(inSection){
		        			sm = subMenuItem;
		        		}
		        		else{
		        			sm = menuItem;
		        		}
		        		
		        		
		        		if(xmltag.equalsIgnoreCase(MENU_ID)){
		        			
		        			// nextText consumes the element's text and leaves the parser on its
		        			// end tag, which the following next() skips, so END_TAG handling never
		        			// sees id, textid or icon.
		        			String menuId = parserA.nextText();
		        			
		        			sm.setId(menuId);
		        			
		        			// The match is case-insensitive, so "PartnerOffers" and "PARTNERQUERY"
		        			// both become partner items.
		        			if (sm.getId().toUpperCase().contains("PARTNER")) {
		        				sm.setPartner(true);
							} else {
								sm.setPartner(false);
							}
		        			
		        			if(type == MenuHandler.MenuType.OUTER){
		        				
		        				// An unknown id resolves to the Login entry.
		        				OuterMenuEnum ome = OuterMenuEnum.getMenuById(menuId);
		        				
		        				if (menuId.equals("Map")) {
		        					sm.setFragmentToLoad(ome.getFragmentClassOf());
		        					sm.setIsSmartBankFragment(false);
								} 
		        				else {
		        					sm.setFragmentToLoad(ome.getClassOf());
								}
		        			}
		        			else if(type == MenuHandler.MenuType.INNER){
		        				
		        				MenuEnum me = MenuEnum.getMenuById(menuId);
		        				
		        				
		        				// For "Map" this stores null, which the Map check below replaces
		        				// with fragmentClassOf.
		        				sm.setFragmentToLoad(me.getClassOf());
		        				
		        				
		        				// all-uppercase ids mark the start of a new section
		        				if(menuId.equals(menuId.toUpperCase())) lastSection = menuId;
		        				if(menuId.equals("Map")) {
		        					sm.setFragmentToLoad(me.getFragmentClassOf());
		        					sm.setIsSmartBankFragment(false);
		        				}
		        				
		        				// && binds tighter than ||, so only CallSmartbroker depends on the
		        				// section. The other four ids are flagged wherever they appear.
		        				// CallSmartbroker needs an all-uppercase id to have been parsed
		        				// earlier on this instance, because lastSection is read here.
		        				if(menuId.equals("SzepKartya")     ||
		        				   menuId.equals("GepkocsiNyeremeny") ||
		        				   menuId.equals("OTPay") ||
		        				   menuId.equals("OtpKlub") ||
		        				   menuId.equals("NotRealTimeIdentification") ||
		        				   menuId.equals("CallSmartbroker") && lastSection.equals("OTHER")){
		        					sm.setIsOuterSmartBankFragment(true);
		        				}
		        				
		        				
		        			}
		        			else{
		        				RegMenuEnum rme = RegMenuEnum.getMenuById(menuId);
		        				
		        				if (menuId.equals("Map")) {
		        					sm.setFragmentToLoad(rme.getFragmentClassOf());
		        					sm.setIsSmartBankFragment(false);
								} 
		        				else {
		        					sm.setFragmentToLoad(rme.getClassOf());
								}
		        			}
		        			
		        		}
		        		else if(xmltag.equalsIgnoreCase(MENU_TEXTID)){
		        			
		        			String textId = parserA.nextText();
		        			sm.setTextid(textId);
		        		}
		        		else if(xmltag.equalsIgnoreCase(MENU_ICON)){
		        			sm.setIcon(parserA.nextText());
		        		}
		        		else if(xmltag.equalsIgnoreCase(MENU_LAKOSSAGI)){
		        			// Only the tag's presence matters: it sets the flag to false and its
		        			// content is not read.
		        			sm.setLakossagi(false);
		        		}
		        		else if(xmltag.equalsIgnoreCase(MENU_VALLALKOZOI)){
		        			sm.setVallalkozoi(false);
		        		}
		        		
	        			
		        	}
			            
		            break;
		            
		        case XmlPullParser.END_TAG:
		            String name = parserA.getName();
		            
		            // Ignoring ends only when a menuitem closes at the same section level where it
		            // started, so the ignored item's nested children are skipped with it.
		            if(ignore && inSection == ignoredInSection && name.equalsIgnoreCase(MENUITEM)){
		            	ignore = false;
		            }else if(!ignore && name.equalsIgnoreCase(MENUITEM) && menuItem != null){
		            	// Submenu items are appended when they close. A top-level item takes the
		            	// pending submenu list, which is null if it had none, and that list is
		            	// then reset.
		            	if(inSection){
		            		subMenuList.add(subMenuItem);
		            	}
		            	else{
		            		menuItem.setSubMenus(subMenuList);
		            		menuList.add(menuItem);
		            		subMenuList = null;
		            	}
		            	
		            }else if (name.equalsIgnoreCase(SUBMENU)  && subMenuItem != null){
		            	
		            	// The section closes only once some submenu item has been created during
		            	// this parse. Until then, a submenu with no items leaves inSection set.
		            	inSection = false;

		            } else if (name.equalsIgnoreCase(MENUS)){
		            	
		            	// Stops the loop at the closing menus tag, even if more content follows.
		            	done = true;
		            }
		            
		            
		        }
		        eventType = parserA.next();
		    }
		        
		}catch (Exception e) {
			// Any parser or I/O failure, including a null stream, is rethrown unchecked with the
			// original as its cause. The finally block still closes the stream.
			throw new RuntimeException(e);
		}finally {
			if(menuStream != null){
				try {
					menuStream.close();
				} catch (Exception closeEx) {
				}
			}
		}
	    List<SlidingMenuItem> treeList = new ArrayList<SlidingMenuItem>();
	     	
		// items without text are replaced by their submenu entries
		for(int i=0;i<menuList.size();i++){    			
			SlidingMenuItem sm = menuList.get(i);
			List<SlidingMenuItem> list = sm.getSubMenus();
			
			if(!sm.getText().equals("")){
				treeList.add(sm);
			}else if(list != null && list.size() > 0 ){
				for(int j=0;j<list.size();j++)
					treeList.add(list.get(j));
			}
		}
		
		
		return treeList;
		
	}
	

	/**
	 * Loads from the class path under "assets/", so "menu.xml" is read from "assets/menu.xml".
	 * getResourceAsStream returns null when the resource is absent.
	 */
	public static InputStream getResource(String fn){
		return MenuOrganizer.class.getClassLoader().getResourceAsStream(RESOURCES_URL + fn);
	}
	
	public void refreshMenu() {
	}
}
