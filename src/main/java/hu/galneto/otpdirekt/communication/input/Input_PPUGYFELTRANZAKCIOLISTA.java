/*
 * A transaction-list query whose only own parameter is a status, set through the setter rather
 * than the constructor. setTranzakcioStatusz keeps the status in a field and also writes it to the
 * map under tranzakcioStatusz. The Context goes to the InputAncestorWithPKMToken constructor.
 */
package hu.galneto.otpdirekt.communication.input;

import android.content.Context;

import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_PPUGYFELTRANZAKCIOLISTA;
import hu.galneto.otpdirekt.util.ResourceUtil;

/**
 * <p>
 * Tranzakciólistát lekérdezõ metódus.
 * </p>
 * 
 * 
 */
public class Input_PPUGYFELTRANZAKCIOLISTA extends InputAncestorWithPKMToken {
    private String tranzakcioStatusz;

    public Input_PPUGYFELTRANZAKCIOLISTA(Context context) {
        super(context);
    }

    public String getTranzakcioStatusz() {
        return tranzakcioStatusz;
    }

    /**
     * The getter reads the field, so the field and the map entry match only while this setter is
     * what writes the key.
     */
    public void setTranzakcioStatusz(String tranzakcioStatusz) {
        this.tranzakcioStatusz = tranzakcioStatusz;
        setObject("tranzakcioStatusz", tranzakcioStatusz);
    }

    @Override
    public ParserTemplate getParser() {
        return new Parser_PPUGYFELTRANZAKCIOLISTA();
    }

    @Override
    public String generateTestXml() {
    	return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/PPUGYFELTRANZAKCIOLISTA.xml"));
    }
}
