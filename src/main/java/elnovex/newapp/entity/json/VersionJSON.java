/*
 * Response holder extending OldBaseJSON with one Version read from the key nversion.
 */
package elnovex.newapp.entity.json;

import elnovex.newapp.entity.Version;

public class VersionJSON extends OldBaseJSON {
	private Version nversion;

	public Version getNversion() {
		return nversion;
	}

	public void setNversion(Version version) {
		this.nversion = version;
	}

}
