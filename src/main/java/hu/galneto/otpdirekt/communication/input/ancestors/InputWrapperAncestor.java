/*
 * Input that forwards its XML, parser, validation, refresh and approval behaviour to a wrapped
 * input, which must be assigned before these methods are called.
 */
package hu.galneto.otpdirekt.communication.input.ancestors;

import hu.galneto.otpdirekt.communication.parser.ParserTemplate;

import java.util.Map;

/**
 * Calling must fill the basic data
 */
public class InputWrapperAncestor extends InputAncestorWithMobilToken {
    protected InputAncestorWithMobilToken input = null;

    public InputAncestor getInput() {
        return input;
    }

    @Override
    public boolean isJovahagyasNeeded() {
        return input.isJovahagyasNeeded();
    }
    
    @Override
    public String writeXML(boolean fullOutput) {
    	return input.writeXML(fullOutput);
    }
    
    @Override
    public String generateTestXml() {
    	return input.generateTestXml();
    }
    
    @Override
    public ParserTemplate getParser() {
    	return input.getParser();
    }
    
    @Override
    public boolean isActive() {
    	return input.isActive();
    }

    @Override
    public RefreshType getRefreshType() {
        return input.getRefreshType();
    }

    @Override
    public Map<String, String> validate() {
    	return input.validate();
    }
    
    @Override
    public String getTemplateName() {
    	// During construction input is still null, so the parent constructors get this class's own
    	// InputType name from here.
    	if ( input == null ) {
    		return super.getTemplateName();
    	}
    	
    	return input.getTemplateName();
    }
    
    @Override
	public boolean isTechnicalDataNeeded() {
    	// Always true, so the inherited constructors always add context data to this wrapper's own
    	// map, which is not sent because writeXML delegates to the wrapped input.
    	return true;
	}
}
