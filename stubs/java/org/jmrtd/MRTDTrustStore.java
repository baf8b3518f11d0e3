// Stand-in for jmrtd's MRTDTrustStore (no longer in the served jmrtd 0.7.x): the trust anchors a passport read may check against.
package org.jmrtd;

import java.security.cert.TrustAnchor;
import java.util.ArrayList;
import java.util.List;

public class MRTDTrustStore {
  private final List<TrustAnchor> cscaAnchors = new ArrayList<>();

  public MRTDTrustStore() { }

  public List<TrustAnchor> getCSCAAnchors() { return cscaAnchors; }

  public void addCSCAAnchor(TrustAnchor anchor) { cscaAnchors.add(anchor); }
}
