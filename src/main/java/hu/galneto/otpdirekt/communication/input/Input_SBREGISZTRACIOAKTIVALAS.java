/*
 * Builds a request that activates the registration for the given app id; it needs approval and
 * reads a fixed sample answer in test runs.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_SBREGISZTRACIOAKTIVALAS extends InputAncestorWithMobilToken {

    public Input_SBREGISZTRACIOAKTIVALAS(String appId) {
        setObject("isAppId", appId);
    }

	@Override
	public boolean isJovahagyasNeeded() {
        return true;
	}

    @Override
    public String generateTestXml() {
        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/SBREGISZTRACIOAKTIVALAS.xml"));
    }
}
