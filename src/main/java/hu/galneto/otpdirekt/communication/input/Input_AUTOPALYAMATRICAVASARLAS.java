package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.validator.StringValidator;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.MotorwayTicketCategory;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_AUTOPALYAMATRICAVASARLAS;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Ez az autopalya matrica vasarlas input osztalya.
 */
public class Input_AUTOPALYAMATRICAVASARLAS extends InputAncestorWithMobilToken {

    /**
     * Sent under CACHED_SECRET_DATA by both constructors, so every purchase carries the same
     * value.
     */
    public static final String CACHED_SECRET_DATA_STRING = "HAZIBANK";

    public static final String CACHED_SECRET_DATA = "isCachedSecretData"; // mindig a HAZIBANK
    public static final String INITIAL_CARD = "isInitialCard";
    public static final String FELSEGJELZES = "isFelsegjelzes";
    public static final String RENDSZAM = "isRendszam";
    public static final String TYPE = "isType";
    public static final String CATEGORY = "isCategory";
    public static final String AMOUNT = "isAmount";
    public static final String VALID_FROM = "isValidFrom";
    public static final String SAVE_TEMPLATE = "isTemplateMentesName";
    public static final String VEVO_ORSZAG = "isVevoOrszag";
    public static final String ESZAMLANEV = "ESZAMLANEV";
    /**
     * Same map key as IS_CEGES, so both constants read and write one entry.
     */
    public static final String ESZAMLACEGES = "isCeges";
    public static final String ESZAMLAADOSZAM = "ESZAMLAADOSZAM";
    public static final String ESZAMLACSOPADOSZAM = "ESZAMLACSOPADOSZAM";
    public static final String ESZAMLAORSZAGNEV = "ESZAMLAORSZAGNEV";
    public static final String VEVO_NEV = "isVevoNev";
    public static final String VEVO_KOZTERULET_NEV = "isVevoKozteruletNev";
    public static final String VEVO_KOZTERULET_TIPUS = "isVevoKozteruletTipus";
    public static final String VEVO_HAZSZAM = "isVevoHazszam";
    public static final String VEVO_IRSZ = "isVevoIrsz";
    public static final String VEVO_VAROS = "isVevoVaros";
    public static final String ESZAMLAEMELETAJTO = "ESZAMLAEMELETAJTO";
    // a vevo email-cime
    public static final String VEVO_EMAIL = "isVevoEmail";
    public static final String ESZAMLAKOZTERULETTIPUS = "ESZAMLAKOZTERULETTIPUS";
    public static final String ESZAMLAKOZTERULETNEV = "ESZAMLAKOZTERULETNEV";
    public static final String ESZAMLAHAZSZAM = "ESZAMLAHAZSZAM";
    public static final String ESZAMLAIRSZ = "ESZAMLAIRSZ";
    public static final String POSTAVAROS = "POSTAVAROS";
    public static final String ESZAMLAEMAIL = "ESZAMLAEMAIL";
    public static final String VEVO_EMELET_AJTO = "isVevoEmeletAjto";
    public static final String IS_CEGES = "isCeges";
    public static final String IS_ADOSZAM = "isAdoszam";
    public static final String IS_CSOP_ADOSZAM = "isCsopAdoszam";
    public static final String IS_ORSZAG_KOD = "isOrszagKod";

    /**
     * Kept in a field, outside the map that the getters and setters below use.
     */
    private String convenienceFee;

    /** Sablonkent mentes neve. Alapbol null! */
    private String saveTemplate = null;

    public static final String TEMPLATE_NAME = "isTemplateName";

    public static final String POSTAIRSZ = "POSTAIRSZ";
    public static final String SZAMLAVAROS = "szamlaVaros";
    public static final String SZAMLACIM = "";
    public static final String SZAMLAIRSZ = "";
    public static final String SZAMLANEV = "SZAMLANEV";

    /**
     * Inicializalo konstruktor.
     *
     * @param initialCard
     *            a vasarlast vegzo kartya
     * @param felsegjelzes
     *            a jarmu felsegjelzese
     * @param rendszam
     *            a jarmu rendszama
     * @param type
     *            autopalyamatrica tipusa
     * @param category
     *            autopalyamatrica kategoriaja
     * @param amount
     *            vasarlas osszege
     * @param validFrom
     *            az ervenyesseg kezdete.
     * @param vevoOrszag
     *            A vevo orszaga
     * @param vevoNev
     *            A vevo neve
     * @param vevoKozteruletNev
     *            A vevo kozteruletnev
     * @param vevoKozteruletTipus
     *            A vevo kozteruletipus
     * @param vevoHazszam
     *            A vevo hazszama
     * @param vevoIrsz
     *            A vevo iranyitoszama
     * @param vevoVaros
     *            A vevo cime varos
     * @param vevoEmail
     *            A vevo e-mail cime
     * @param vevoEmeletAjto
     *            A vevo emelete ajto
     * @param templateName
     *            sablon neve, ha sablonkent kell elmenteni a vasarlast, egyebkent null vagy ures
     */
    public Input_AUTOPALYAMATRICAVASARLAS(
            String initialCard,
            String felsegjelzes,
            String rendszam,
            String type,
            String category,
            String amount,
            Date validFrom,
            String vevoOrszag,
            String vevoNev,
            String vevoKozteruletNev,
            String vevoKozteruletTipus,
            String vevoHazszam,
            String vevoIrsz,
            String vevoVaros,
            String vevoEmail,
            String vevoEmeletAjto,
            String templateName
        ) {
        // ezek konstansok, ezert minden vasarlasnal ugyanazok
        setObject(CACHED_SECRET_DATA, CACHED_SECRET_DATA_STRING);

        // First constructor: it sets no company flag, tax numbers or country code, so validate
        // checks the buyer name through its else branch.
        setIsInitialCard(initialCard);
        setIsFelsegjelzes(felsegjelzes);
        setIsRendszam(rendszam);
        setIsType(type);
        setIsCategory(category);
        setIsAmount(amount);
        setIsValidFrom(validFrom);
        setIsVevoOrszag(vevoOrszag);
        setIsVevoNev(vevoNev);
        setIsVevoKozteruletNev(vevoKozteruletNev);
        setIsVevoKozteruletTipus(vevoKozteruletTipus);
        setIsVevoHazszam(vevoHazszam);
        setIsVevoIrsz(vevoIrsz);
        setIsVevoVaros(vevoVaros);
        setIsVevoEmail(vevoEmail);
        setIsVevoEmeletAjto(vevoEmeletAjto);

        // lehet sablon mentes volt
        if( templateName != null && !templateName.equals("")) {
            // Both the map entry and the saveTemplate field are written here, so isTemplate
            // and the template-name check in validate see this name.
            setObject(SAVE_TEMPLATE, templateName);
            saveTemplate = templateName;
        }
    }

    /**
     * Second constructor, for purchases with company and tax data. Here vevoEmeletAjto comes
     * before vevoEmail, the reverse of the first constructor; both are Strings, so a swapped call
     * still compiles.
     */
    public Input_AUTOPALYAMATRICAVASARLAS(
            String initialCard,
            String felsegjelzes,
            String rendszam,
            String type,
            String category,
            String amount,
            Date validFrom,
            String vevoOrszag,
            String ceges,
            String adoszam,
            String csopAdoszam,
            String orszagKod,
            String vevoNev,
            String vevoKozteruletNev,
            String vevoKozteruletTipus,
            String vevoHazszam,
            String vevoIrsz,
            String vevoVaros,
            String vevoEmeletAjto,
            String vevoEmail,
            String templateName
        ) {
        // ezek konstansok, ezert minden vasarlasnal ugyanazok
        setObject(CACHED_SECRET_DATA, CACHED_SECRET_DATA_STRING);

        setIsInitialCard(initialCard);
        setIsFelsegjelzes(felsegjelzes);
        setIsRendszam(rendszam);
        setIsType(type);
        setIsCategory(category);
        setIsAmount(amount);
        setIsValidFrom(validFrom);
        setIsVevoOrszag(vevoOrszag);
        // A non-null ceges other than "Y" makes validate read IS_ORSZAG_KOD, so orszagKod must
        // then be non-null.
        setIsCeges(ceges);
        setIsAdoszam(adoszam);
        setIsCsopAdoszam(csopAdoszam);
        setIsOrszagKod(orszagKod);
        setIsVevoNev(vevoNev);
        setIsVevoKozteruletNev(vevoKozteruletNev);
        setIsVevoKozteruletTipus(vevoKozteruletTipus);
        setIsVevoHazszam(vevoHazszam);
        setIsVevoIrsz(vevoIrsz);
        setIsVevoVaros(vevoVaros);
        setIsVevoEmeletAjto(vevoEmeletAjto);
        setIsVevoEmail(vevoEmail);

        // lehet sablon mentes volt
        if( templateName != null && !templateName.equals("")) {
            setObject(SAVE_TEMPLATE, templateName);
            saveTemplate = templateName;
        }
    }

    public String getIsInitialCard() {
        return map.get(INITIAL_CARD);
    }

    public void setIsInitialCard( String initialCard ) {
        setObject( INITIAL_CARD, initialCard);
    }

    public String getIsFelsegjelzes() {
        return map.get(FELSEGJELZES);
    }

    public void setIsFelsegjelzes( String felsegjelzes ) {
        setObject( FELSEGJELZES, felsegjelzes);
    }

    public String getIsRendszam() {
        return map.get(RENDSZAM);
    }

    public void setIsRendszam( String rendszam ) {
        setObject( RENDSZAM, rendszam);
    }

    public String getIsType() {
        return map.get(TYPE);
    }

    public void setIsType( String type ) {
        setObject( TYPE, type);
    }

    public String getIsCategory() {
        return map.get(CATEGORY);
    }

    public void setIsCategory( String category ) {
        setObject( CATEGORY, category);
    }

    public String getIsAmount() {
        return map.get(AMOUNT);
    }

    public void setIsAmount( String amount ) {
        setObject( AMOUNT, amount);
    }

    /**
     * The date is kept in the map as the text DateUtil.inputDateFormat makes from it, and it is
     * converted back here on each read.
     */
    public Date getIsValidFrom() {
        return DateUtil.inputDateFormat( map.get(VALID_FROM) );
    }

    public void setIsValidFrom( Date validFrom ) {
        setObject( VALID_FROM, DateUtil.inputDateFormat(validFrom));
    }

    public String getIsVevoOrszag() {
        return map.get(VEVO_ORSZAG);
    }

    public void setIsVevoOrszag( String vevoOrszag ) {
        setObject( VEVO_ORSZAG, vevoOrszag );
    }

    public String getIsVevoNev() {
        return map.get(VEVO_NEV);
    }

    public void setIsVevoNev( String vevoNev ) {
        setObject( VEVO_NEV, vevoNev);
    }

    public String getIsVevoKozteruletNev() {
        return map.get(VEVO_KOZTERULET_NEV);
    }

    public void setIsVevoKozteruletNev( String vevoKozteruletNev ) {
        setObject( VEVO_KOZTERULET_NEV, vevoKozteruletNev);
    }

    public String getIsVevoKozteruletTipus() {
        return map.get(VEVO_KOZTERULET_TIPUS);
    }

    public void setIsVevoKozteruletTipus( String vevoKozteruletTipus ) {
        setObject( VEVO_KOZTERULET_TIPUS, vevoKozteruletTipus);
    }

    public String getIsVevoHazszam() {
        return map.get(VEVO_HAZSZAM);
    }

    public void setIsVevoHazszam( String vevoHazszam ) {
        setObject( VEVO_HAZSZAM, vevoHazszam);
    }

    public String getIsVevoIrsz() {
        return map.get(VEVO_IRSZ);
    }

    public void setIsVevoIrsz( String vevoIrsz ) {
        setObject( VEVO_IRSZ, vevoIrsz);
    }

    public String getIsVevoVaros() {
        return map.get(VEVO_VAROS);
    }

    public void setIsVevoVaros( String vevoVaros ) {
        setObject( VEVO_VAROS, vevoVaros);
    }

    public String getIsVevoEmail() {
        return map.get(VEVO_EMAIL);
    }

    public void setIsVevoEmail( String vevoEmail ) {
        setObject( VEVO_EMAIL, vevoEmail);
    }

    public String getIsVevoEmeletAjto() {
        return map.get(VEVO_EMELET_AJTO);
    }

    public void setIsVevoEmeletAjto( String veveoEmeletAjto ) {
        setObject( VEVO_EMELET_AJTO, veveoEmeletAjto);
    }

    public String getIsCeges() {
        return map.get(IS_CEGES);
    }

    public void setIsCeges( String ceges ) {
        setObject( IS_CEGES, ceges);
    }

    public String getIsAdoszam() {
        return map.get(IS_ADOSZAM);
    }

    public void setIsAdoszam( String adoszam ) {
        setObject( IS_ADOSZAM, adoszam);
    }

    public String getIsCsopAdoszam() {
        return map.get(IS_CSOP_ADOSZAM);
    }

    public void setIsCsopAdoszam( String csopAdoszam ) {
        setObject( IS_CSOP_ADOSZAM, csopAdoszam);
    }

    public String getIsOrszagKod() {
        return map.get(IS_ORSZAG_KOD);
    }

    public void setIsOrszagKod( String orszagKod ) {
        setObject( IS_ORSZAG_KOD, orszagKod);
    }

    @Override
    public Map<String, String> validate() {
    	// Errors from the ancestor come first. The checks below add to or replace entries in the
    	// same map, keyed by field.
    	final Map<String, String> map = super.validate();

        // Category and type must be present. Null and empty both give the "choose" message.
        ifNullPutError(map, getIsCategory(), CATEGORY, "mobilalkalmazas.ui.errors.choose.vignette.category");
        ifNullPutError(map, getIsType(), TYPE, "mobilalkalmazas.ui.errors.choose.vignette.type");
        // For the address fields, a null value is skipped entirely. Only a value that is present
        // but empty or has illegal characters is reported.
        validateEmptyIllegalNullNoError(map, VEVO_ORSZAG, getIsVevoOrszag(),
                "mobilalkalmazas.errormessage.autopalya.ORSZAGHIANYZIK");
        validateEmptyIllegalNullNoError(map, VEVO_KOZTERULET_NEV, getIsVevoKozteruletNev(),
                "mobilalkalmazas.errormessage.autopalya.KOZTERULETHIANYZIK");
        validateEmptyIllegalNullNoError(map, VEVO_KOZTERULET_TIPUS, getIsVevoKozteruletTipus(),
                "mobilalkalmazas.errormessage.autopalya.KOZTERULETTIPUSHIANYZIK");
        validateEmptyIllegalNullNoError(map, VEVO_HAZSZAM, getIsVevoHazszam(),
                "mobilalkalmazas.errormessage.autopalya.HAZSZAMHIANYZIK");
        validateEmptyIllegalNullNoError(map, VEVO_IRSZ, getIsVevoIrsz(),
                "mobilalkalmazas.errormessage.autopalya.IRSZAMHIANYZIK");
        validateEmptyIllegalNullNoError(map, VEVO_VAROS, getIsVevoVaros(),
                "mobilalkalmazas.errormessage.autopalya.VAROSHIANYZIK");

        // The tax number is checked only for a company purchase ("Y") that carries one. A missing
        // tax number produces no error here.
        if(getIsCeges() != null && getIsCeges().equals("Y") && getIsAdoszam() != null) {
            validateEmptyIllegalNullNoError( map, IS_ADOSZAM, getIsAdoszam(), "mw.HIANYZIKAZONOSITO");
        }


        // sablonnak van nev?
        if (saveTemplate != null) {
            // This runs only when a template name was given, by a constructor or by
            // setSaveTemplate.
            StringValidator.validateTemplateName(map, SAVE_TEMPLATE, saveTemplate);
        }

        // email-cim ellenorzese
        validateEmptyIllegalRegex(map, VEVO_EMAIL

            // tenyleges leellenorzendo adat
            , getIsVevoEmail()

            // A hiba, ha ures a mezo
            , "mobilalkalmazas.errormessage.autopalya.EMAILHIANYZIK"

            // mintaillesztesi regex
            , "^[a-zA-Z0-9]([a-zA-Z0-9_\\-\\.]*)@([a-zA-Z0-9_\\-]+\\.){1,}([a-zA-Z]{2,})$"

            // A regex-nek nem megfelelo az ertek
            , "errormessage.autopalya.EMAILHIBAS");
        validateEmptyIllegalRegex(map, RENDSZAM

            // tenyleges leellenorzendo adat
            , getIsRendszam()

            // A hiba, ha ures a mezo
            , "mw.HIANYZIKRENDSZAM"

            // mintaillesztesi regex
            , "[a-zA-Z0-9]{1,20}" // betu es szam, max 20 karakter

            // A regex-nek nem megfelelo az ertek
            , "mw.HIBASRENDSZAM"
        );

        // Floor/door is optional. It is never checked for emptiness, only for illegal characters
        // when given.
        if (getIsVevoEmeletAjto() != null) {
            StringValidator.validateIllegalCharacter(map, VEVO_EMELET_AJTO, getIsVevoEmeletAjto());
        }

        // Type gets a second check here, for illegal characters, after the null-or-empty check
        // above.
        StringValidator.validateIllegalCharacter(map, TYPE, getIsType());
        // The nationality mark is checked only for emptiness, not for its characters.
        StringValidator.validateEmptyField(map, FELSEGJELZES, getIsFelsegjelzes(),
                "mobilalkalmazas.errormessage.autopalya.FELSEGJELZESHIANYZIK");

        //ceges vizsgalat
        if(getIsCeges()!=null){
            // Person-name rules apply only to a private buyer (not "Y") whose country code is hu
            // in any letter case. Company and foreign buyers get no name check. Without the flag,
            // as with the first constructor, the name must be non-empty when present.
            if(!getIsCeges().equals("Y") && getIsOrszagKod().toLowerCase().equals("hu") && getIsVevoNev()!=null)
                StringValidator.validatePersonName(map, VEVO_NEV, getIsVevoNev());
        } else
            validateEmptyIllegalNullNoError( map, VEVO_NEV, getIsVevoNev(),
                    "mobilalkalmazas.errormessage.autopalya.NEVHIANYZIK");

        return map;
    }

    /** Ha az adat null vagy ures, akkor hibat tesz az error mapbe. */
    private void ifNullPutError(final Map<String, String> map, final String fieldValue, final String key, final String error){
        // Null and empty are treated alike. Map.put replaces any earlier error under this key with
        // the localized message.
        if( fieldValue == null || "".equals(fieldValue) ){
            map.put(key, OTPCommunicationFactory.languageInstance().getMessage(error));
        }
    }

    /**
     * Regex es ures mezo ellenorzese.
     *
     * @param map   A hiba-uzenet objektum
     * @param key    A javitando mezo neve
     * @param fieldValue    A javitando mezo erteke, amin a validaciok futnak
     * @param emptyMessage A hibauzenet, ha ures a mezo
     * @param regex A regex, ami alapjan validalni kell a mezot
     * @param regexMessage A hibauzenet, ha nem megfelelo a regex szerint a mezo
     */
    private static void validateEmptyIllegalRegex(
            Map<String, String> map, String key, String fieldValue, String emptyMessage, String regex, String regexMessage) {
        // The regex runs only if the key holds no error after these checks, including one left by
        // super.validate, so the pattern message never replaces an earlier one.
        validateEmptyIllegal(map, key, fieldValue, emptyMessage);
        if (map.get(key) == null) StringValidator.validateRegex(map, key, fieldValue, regex, regexMessage);
    }

    /**
     * Ures / illegalis mezo ellenorzese, ha az ertek nem null.
     *
     * @param map   A hiba-uzenet objektum
     * @param key    A javitando mezo neve
     * @param fieldValue    A javitando mezo erteke, amin a validaciok futnak
     * @param emptyMessage A hibauzenet, ha ures a mezo
     */
    private static void validateEmptyIllegalNullNoError(Map<String, String> map, String key, String fieldValue,
            String emptyMessage) {
        // Null yields no error, but an empty string is still reported.
        if (fieldValue == null) return;
        validateEmptyIllegal(map, key, fieldValue, emptyMessage);
    }

    /**
     * Ures / illegalis mezo ellenorzese.
     *
     * @param map   A hiba-uzenet objektum
     * @param key    A javitando mezo neve
     * @param fieldValue    A javitando mezo erteke, amin a validaciok futnak
     * @param emptyMessage A hibauzenet, ha ures a mezo
     */
    private static void validateEmptyIllegal( Map<String, String> map,
            String key, String fieldValue, String emptyMessage) {
        // Both checks write their errors under the same key.
        StringValidator.validateIllegalCharacter(map, key, fieldValue);
        StringValidator.validateEmptyField(map, key, fieldValue, emptyMessage);
    }

    /**
     * A bejelentkezesi valasz szolgaltatja az aktualis kategoriakat.
     * @return az autopalyamatrica kategoriak, vagy null, ha nincsenek bejelentkezesi adatok
     */
    public static List<MotorwayTicketCategory> getCategories() {
        // Categories come from the session's login response. The method returns null when the
        // session holds no login data, so callers must handle a null list.
        Output_HB_BEJELENTKEZES bejelentkezesiAdatok = Session.getBejelentkezesiAdatok();
        if (bejelentkezesiAdatok == null) return null;

        return bejelentkezesiAdatok.getMotorwayTicketCategories();
    }

    @Override
    public boolean isJovahagyasNeeded() {
        return true;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public InputAncestor.RefreshType getRefreshType() {
        return InputAncestor.RefreshType.CARD_FUNCTIONS;
    }

    @Override
    public ParserTemplate getParser() {
        // Returns a new parser on every call, so no parser state is shared between calls.
        return new Parser_AUTOPALYAMATRICAVASARLAS();
    }

    public String getConvenienceFee() {
        return convenienceFee;
    }

    public void setConvenienceFee(String convenienceFee) {
        this.convenienceFee = convenienceFee;
    }

    public String getSaveTemplate() {
        return saveTemplate;
    }

    public void setSaveTemplate(String saveTemplate) {
        this.saveTemplate = saveTemplate;
    }

    /**
     * A sablonkent mentes torlese.
     */
    public void removeSaveTemplate() {
        // Clears both the map entry the constructors write and the field that validate and
        // isTemplate read, so no template name survives in either place.
        this.map.remove(SAVE_TEMPLATE);
        saveTemplate = null;
    }

    public boolean isTemplate() {
        // An empty name counts as no template, matching the constructors' rule.
        return (saveTemplate != null) && !(saveTemplate.equals(""));
    }
}
