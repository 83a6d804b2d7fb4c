package belvira;

/**
 * The native libraries, by the name of their file.
 */
public enum LTLibrary {
	/** The kernel. */
	BELVIRA("ltkrn"),
	/** The credit card engine. */
	CREDIT_CARDS("ltcc");

	private String name;

	LTLibrary(String name) {
		this.name = name;
	}

	public String getFileName() {
		return System.mapLibraryName(name);
	}
}
