/*
 * Savings request parameterised by product code and exchange. Both values live in the inherited
 * map, so the getters read back exactly what the setters stored. A fixed parser handles the
 * answer, and a fixed sample XML serves as the test response.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_UGYFELMEGTAKARITASOK;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_UGYFELMEGTAKARITASOK extends InputAncestorWithMobilToken {

    public static final String PRODUCTCODE = "isProductCode";
    public static final String EXCHANGE = "isExchange";

    public Input_UGYFELMEGTAKARITASOK(String productCode, String exchange) {
        setIsProductCode(productCode);
        setIsExchange(exchange);
    }

    /**
     * Reads the map entry rather than a field, so it reflects later setter calls as well as the
     * constructor's.
     */
    public String getIsProductCode() {
        return map.get(PRODUCTCODE);
    }

    public void setIsProductCode(String isProductCode) {
        setObject(PRODUCTCODE, isProductCode);
    }

    public String getIsExchange() {
        return map.get(EXCHANGE);
    }

    public void setIsExchange(String exchange) {
        setObject(EXCHANGE, exchange);
    }

    @Override
    public ParserTemplate getParser() {
        return new Parser_UGYFELMEGTAKARITASOK();
    }

    @Override
    public String generateTestXml() {
        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/ugyfelmegtakaritasok.xml"));
    }
}
