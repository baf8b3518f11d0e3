package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.util.PhoneProvider;
import hu.galneto.otpdirekt.communication.input.validator.AmountValidator;
import hu.galneto.otpdirekt.communication.input.validator.StringValidator;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.ListMBean;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.MBeanValue;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_PREPAIDFELTOLTES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * prepaid feltöltés
 * A valaszthato szolgaltatok a getProviders() altal visszaadott PhoneProvider listabol
 * (a bejelentkezesi adatok FeltoltoKartyaTipusok MBean-jebol) szerezhetok be.
 */
public class Input_PREPAIDFELTOLTES extends InputAncestorWithMobilToken {

    public final static String PHONETYPE = "isPhoneType";
    public final static String INITIAL_CARD = "isInitialCard";
    public final static String PHONE_NUMBER = "isPhoneNumber";
    public final static String AMOUNT = "isAmount";
    public final static String SZOLGALTATO = "isSzolgaltato";
    /**
     * Static cache shared by all instances and filled by getProviders(). It is rebuilt when the
     * login data differs from the one it was built from.
     */
    private static List<PhoneProvider> providerList = null;// A feltolto szolgaltato(k) adatainak listaja
    private static Object providerSource = null;// The login data the cached list was built from
    
	public final static String TEMPLATE_NAME = "isTemplateName";
	public final static String SAVE_TEMPLATE = "isTemplateMentesName";
    
    private String saveTemplate =null;

    /**
     * konstruktor
     *
     * @param initialCardA          Indulo kartya
     *                              isInitialCard
     *
     * @param amount                Osszeg
     *                              isAmount
     *
     * @param szolgaltato           Szolgaltato tipus
     *                              isSzolgaltato
     *
     * @param phoneNumber           Feltoltendo telefonszám
     *                              isPhoneNumber
     *
     * @param saveTemplateName      Mentés neve, ha sablonmentés
     *                              isTemplateMentesName
     */
    public Input_PREPAIDFELTOLTES(String initialCardA, // Indulo kartya
        String amount, // Osszeg
        String szolgaltato, // Szolgáltató
        String phoneNumber, // Telefon szám
        String saveTemplateName // Save name
    ) {
    	setIsInitialCard(initialCardA);
    	setIsAmount(amount);
        setIsSzolgaltato(szolgaltato);
        // setIsSzolgaltato already writes isPhoneType; both keys always carry the same value.
        setIsPhoneType(szolgaltato);// Convenience map name
    	setIsPhoneNumber(phoneNumber);

    	// A null or empty name leaves no template entry. The saveTemplate field is not set here,
    	// so template validation needs setSaveTemplate.
    	if (saveTemplateName != null && !saveTemplateName.equals("")) {
    		setObject("isTemplateMentesName", saveTemplateName);
    	}


    }

    @Override
    public InputAncestor.RefreshType getRefreshType() {
        return InputAncestor.RefreshType.CARD_FUNCTIONS;
    }
	
    /**
     * @return the initialCard
     */
    public String getIsInitialCard() {
        return map.get("isInitialCard");
    }

    /**
     * @param initialCard the initialCard to set
     */
    public void setIsInitialCard(String initialCard) {
        setObject("isInitialCard", initialCard);
    }

    /**
     * @return the amount
     */
    public String getIsAmount() {
        return map.get(AMOUNT);
    }

    /**
     * @param amount the amount to set
     */
    public void setIsAmount(String amount) {
        setObject(AMOUNT, amount );
    }



    /**
     * @return the szolgaltato
     */
    public String getIsSzolgaltato() {
    	return map.get("isSzolgaltato");
    }

    /**
     * @param szolgaltato the szolgaltato to set
     */
    public void setIsSzolgaltato(String szolgaltato) {
        setObject("isSzolgaltato", szolgaltato );
        // Convenience map name
        setObject("isPhoneType", szolgaltato );
    }

    /**
     * @return the phoneNumber
     */
    public String getIsPhoneNumber() {
    	return map.get("isPhoneNumber");
    }

    /**
     * @return the phoneType
     */
    public String getIsPhoneType() {
    	return map.get("isPhoneType");
    }

    /**
     * @param phoneNumber the phoneNumber to set
     */
    public void setIsPhoneNumber(String phoneNumber) {
    	setObject("isPhoneNumber", phoneNumber);
    }

    public void setIsPhoneType(String phoneType) {
    	setObject("isPhoneType", phoneType);
    }

	/** Mapping szolgaltato --> provider id */
	public static int idForMobileType(String mobileType) {
		// Old and current carrier names map to the same id, e.g. "WESTEL", "TELEKOM" and "TMOBILE"
		// all give 2. Unknown or null input gives 0; the equals calls on literals are null-safe.
		if ("PANNON".equals(mobileType) || "TELENOR".equals(mobileType)) {
			return 1;
		} else if ("WESTEL".equals(mobileType) || "TELEKOM".equals(mobileType) || "TMOBILE".equals(mobileType)) {
			return 2;
		} else if ("VODAFONE".equals(mobileType)) {
			return 3;
		}
		return 0;
	}

	/** Populates and returns the providers of the current user. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List<PhoneProvider> getProviders() {
		// The list is built when nothing is cached for the current login data and a user is
		// logged in. Otherwise the cached list is returned, or null if none was built yet.
		Object source = Session.getBejelentkezesiAdatok();
		if ((providerList == null || providerSource != source) && Identity.isLoggedIn()) {
			List<PhoneProvider> providers = new ArrayList();
			ListMBean listMBean;
			// Card types come from HomeBankHun when that MBean exists, otherwise from
			// HomeBankCommon.
			if (Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankHun") != null) {
				listMBean = Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankHun")
						.getListMbeans().get("FeltoltoKartyaTipusok");
			} else {
				listMBean = Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankCommon")
						.getListMbeans().get("FeltoltoKartyaTipusok");
			}
			if (listMBean != null) {
				for (MBeanValue mbv : listMBean.getValues()) {
					// The entry named VALASSZON is left out of the provider list.
					if (!"VALASSZON".equals(mbv.getName())) {
						providers.add(new PhoneProvider(mbv.getName(), mbv.getValue()));
					}
				}
			}
			// append the sums
			listMBean = Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankCommon")
					.getListMbeans().get("FeltoltoKartyaOsszegek");
			// Amounts always come from HomeBankCommon's FeltoltoKartyaOsszegek, matched to
			// providers by name. StringTokenizer splits on every comma and space and skips empty
			// tokens, e.g. "1000, 2000,5000" gives 1000, 2000 and 5000.
			for (PhoneProvider provider : providers) {
				for (MBeanValue mbv : listMBean.getValues()) {
					if (mbv.getName().equals(provider.getProvider())) {
						StringTokenizer tk = new StringTokenizer(mbv.getValue(), ", ");
						while (tk.hasMoreElements()) {
							String feltoltes = tk.nextToken();
							provider.getAmounts().add(feltoltes);
						}
					}
				}
			}
			// The cache is assigned only after the list is fully built, so a partly filled list is
			// never stored.
			providerList = providers;
			providerSource = source;
		}
		return providerList;
	}
	
	@Override
	public Map<String, String> validate() {
		// Builds on the ancestor's error map, so its errors are kept and the checks below add to
		// them.
		Map<String, String> errors = super.validate();
		
		StringValidator.validatePhoneNumber(errors, PHONE_NUMBER, getIsPhoneNumber());
		AmountValidator.validateAmount(errors, AMOUNT, getIsAmount());
		ifNullPutError(errors,getIsSzolgaltato(), SZOLGALTATO, "mobilalkalmazas.ui.transfer.mobileprepaid.errors.chooseCarrier");
		ifNullPutError(errors,getIsInitialCard(), INITIAL_CARD, "mobilalkalmazas.ui.android.prepaid.selectCard");
		
		// Runs only for names set through setSaveTemplate.
		if (this.saveTemplate != null) {
			StringValidator.validateTemplateName(errors, SAVE_TEMPLATE, this.saveTemplate);
		}
		
		return errors;
	}

	private void ifNullPutError(Map<String, String> errors, String value, String Key, String errorMessageKey) {
		// An empty string is treated like null. put replaces any message already stored under the
		// same key.
		if (value == null || "".equals(value)) {
			errors.put(Key, OTPCommunicationFactory.languageInstance().getMessage(errorMessageKey));
		}
	}

	
	/**
	 * @return the saveTemplate
	 */
	public String getSaveTemplate() {
		return this.saveTemplate;
	}
	/**
	 * @param saveTemplate the saveTemplate to set
	 */
	public void setSaveTemplate(String saveTemplate) {
		this.saveTemplate = saveTemplate;
	}
	
	/**
	 * Removes the save template
	 */
	public void removeSaveTemplate() {
		// Clears both the map entry and the field so that the request and isTemplate() agree.
		this.map.remove(SAVE_TEMPLATE);
		this.saveTemplate = null;
	}

	/**
	 * Returns whether or not this input represents a template
	 * @return true if this is a template
	 */
	public boolean isTemplate() {
		return (this.saveTemplate != null && !this.saveTemplate.equals(""));
	}
	

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_PREPAIDFELTOLTES();
	}


	/** Mapping provider id --> szolgaltato */
	public static String mobileTypeForId(int providerId) {
		// Returns only the current carrier names, so a round trip changes old names: "WESTEL"
		// gives 2, which gives "TELEKOM". Unknown ids give null.
		if (providerId == 1) {
			return "TELENOR";
		}
		if (providerId == 2) {
			return "TELEKOM";
		}
		if (providerId == 3) {
			return "VODAFONE";
		}
		return null;
	}

	/**
	 * @return true
	 */
	@Override
	public boolean isJovahagyasNeeded() {
		// Constant true for this request, overriding the inherited flag.
		return true;
	}

	/**
	 * @return true
	 */
	@Override
	public boolean isTechnicalDataNeeded() {
		return true;
	}

}
