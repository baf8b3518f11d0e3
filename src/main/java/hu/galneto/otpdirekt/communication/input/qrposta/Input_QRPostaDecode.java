/*
 * Wraps one QR code string for a decode request. The setter keeps the field and its setObject
 * entry under QR_CODE_KEY in step, getParser supplies the matching decode parser, and
 * generateTestXml returns the contents of a bundled sample XML resource.
 */
package hu.galneto.otpdirekt.communication.input.qrposta;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.qrposta.Parser_QRPostaDecode;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_QRPostaDecode extends InputAncestorWithMobilToken {

    /** QR Code kulcs */
    public static final String QR_CODE_KEY = "isQRCode";

    /** QR Code */
    private String qrCode;

    public Input_QRPostaDecode(String _qrCode) {
        setQrCode(_qrCode);
    }

    /** Getter: QR Code. */
    public String getQrCode() {
        return qrCode;
    }

    /** Setter: QR Code. */
    public void setQrCode(String _qrCode) {
        this.qrCode = _qrCode;

        setObject(QR_CODE_KEY, _qrCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ParserTemplate getParser() {
        // A new parser instance is created on every call, so no parser state is shared between
        // calls.
        return new Parser_QRPostaDecode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String generateTestXml() {
        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/QR_POSTA_DECODE.xml"));
    }
}
