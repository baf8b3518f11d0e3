/*
 * Holds the input for a transfer between two cards: the constructor stores the initial card,
 * target card and amount in the inherited map and, if given, a template name both in the map and
 * in the saveTemplate field. validate checks the amount and both cards and, when saveTemplate is
 * non-null, the template name. Only the constructor sets the field and the map entry together, and
 * only removeSaveTemplate clears both.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.validator.AmountValidator;
import hu.galneto.otpdirekt.communication.input.validator.BankCardValidator;
import hu.galneto.otpdirekt.communication.input.validator.StringValidator;

import java.util.Map;

public class Input_034_24HCardTransfer extends InputAncestorWithMobilToken {

	public static final String TRANSFER_AMOUNT = "isTransferAmount";
	
	public static final String TARGET_CARD = "isTargetCard";
	
	public static final String INITIAL_CARD = "isInitialCard";

	public static final String SAVE_TEMPLATE = "isTemplateMentesName";

	public static final String TEMPLATE_NAME = "isTemplateName";

	private String saveTemplate = null;
	
	/**
	 * @param initialCard Induló kártya
	 * @param target Cél kártya
	 * @param transferAmount Átutalandó összeg
	 * @param saveTemplate Sablonmentés neve (only if not empty)
	 */
	public Input_034_24HCardTransfer(String initialCard, String target, String transferAmount, String saveTemplate) {
		super();
		
		setIsInitialCard(initialCard);
		setIsTargetCard(target);
		setIsTransferAmount(transferAmount);
		
		// The template name goes into the map and into the saveTemplate field.
		if (saveTemplate != null && !saveTemplate.equals("")) {
			setObject(SAVE_TEMPLATE, saveTemplate);
			this.saveTemplate = saveTemplate;
		}
	}
	
	@Override
	public InputAncestor.RefreshType getRefreshType() {
		return InputAncestor.RefreshType.CARD_FUNCTIONS;
	}

	public String getIsTransferAmount() {
		return (map.get(TRANSFER_AMOUNT));
	}

	public void setIsTransferAmount(String isTransferAmount) {
		setObject(TRANSFER_AMOUNT, isTransferAmount);
	}

	public String getIsTargetCard() {
		return (map.get(TARGET_CARD));
	}

	public void setIsTargetCard(String isTargetCard) {
		setObject(TARGET_CARD, isTargetCard);
	}

	public String getIsInitialCard() {
		return (map.get(INITIAL_CARD));
	}

	public void setIsInitialCard(String isInitialCard) {
		setObject(INITIAL_CARD, isInitialCard);
	}

	@Override
	public Map<String, String> validate() {
		
		Map<String, String> validationMap = super.validate();

		AmountValidator.validateAmount(validationMap, TRANSFER_AMOUNT, getIsTransferAmount());
		
		// Each card is checked under its own key, target card first, then initial card.
		BankCardValidator.validateCard(validationMap, TARGET_CARD , getIsTargetCard());
		BankCardValidator.validateCard(validationMap, INITIAL_CARD , getIsInitialCard());
		
		// Runs only once the constructor or setSaveTemplate has given a non-null name.
		if(saveTemplate != null) {
			StringValidator.validateTemplateName(validationMap, SAVE_TEMPLATE, saveTemplate);
		}

		return validationMap;
	}

	/**
	 * @return the saveTemplate
	 */
	public String getSaveTemplate() {
		return saveTemplate;
	}

	/**
	 * @param saveTemplate the saveTemplate to set
	 */
	public void setSaveTemplate(String saveTemplate) {
		// Sets only the field, not the map entry, so validate and isTemplate see the new name
		// while SAVE_TEMPLATE in the map keeps its old value or stays absent.
		this.saveTemplate = saveTemplate;
	}
	
	/**
	 * Clears both the map entry and the field, so isTemplate becomes false and validate skips the
	 * template check.
	 */
	public void removeSaveTemplate() {
		map.remove(SAVE_TEMPLATE);
		this.saveTemplate = null;
	}
	
	/**
	 * Requires a non-empty name: after setSaveTemplate("") this returns false, yet validate still
	 * runs the template check because the field is non-null.
	 */
	public boolean isTemplate() {
		return this.saveTemplate != null && !this.saveTemplate.equals("");
	}

	@Override public boolean isActive() {
		return true;
	}
	
	
	@Override public boolean isJovahagyasNeeded() {
		return true;
	}

}
