// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

public class SessionDescription {
  public enum Type {
    OFFER, PRANSWER, ANSWER, ROLLBACK;
    public String canonicalForm() { return name().toLowerCase(java.util.Locale.US); }
    public static Type fromCanonicalForm(String canonical) { return Type.valueOf(canonical.toUpperCase(java.util.Locale.US)); }
  }
  public final Type type;
  public final String description;
  public SessionDescription(Type type, String description) { this.type = type; this.description = description; }
}
