/*
 * Holds one saved login (user id, account number and two flags) and round-trips it through a
 * semicolon-separated string. The key is never part of that string, and both constructors reset it
 * to null. Equality and hashing use only the user id and account number, so entries that differ
 * only in flags count as the same login.
 */
package hu.galneto.otpdirekt.functions.login;

public final class LoginData {
	
	private String userId;
	private String accountNumber;
	private String key;
	private boolean rememberLogin;
	private boolean simpleLogin;

	public LoginData(String userId, String accountNumber) {
		setUserId(userId);
		setAccountNumber(accountNumber);
		setKey(null);
	}
	
	/**
	 * Needs at least four parts. "u1;12345;true;false" gives user u1, account 12345, remember on
	 * and simple off. Any flag text other than exactly "true" reads as false. split drops trailing
	 * empty parts, so "u1;;;" yields one part and throws ArrayIndexOutOfBoundsException.
	 */
	public LoginData(String compressedLoginData) {
		
		String[] parts = compressedLoginData.split(";");
		
		setUserId(parts[0]);
		setAccountNumber(parts[1]);
		setRememberLogin(parts[2].equals("true"));
		setSimpleLogin(parts[3].equals("true"));
		setKey(null);
	}
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAccountNumber() {
		return accountNumber;
	}
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}

	public boolean isRememberLogin() {
		return rememberLogin;
	}

	public void setRememberLogin(boolean rememberLogin) {
		this.rememberLogin = rememberLogin;
	}

	public boolean isSimpleLogin() {
		return simpleLogin;
	}

	public void setSimpleLogin(boolean simpleLogin) {
		this.simpleLogin = simpleLogin;
	}
	
	/**
	 * Inverse of the string constructor. A user id or account number containing ";" would shift
	 * the parts when the string is read back.
	 */
	public String getCompressedLoginData() {
		return this.getUserId() + ";" + this.getAccountNumber() + ";" + this.isRememberLogin() + ";" + this.isSimpleLogin();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		if (obj.getClass() != getClass()) {
			return false;
		}
		
		LoginData guest = (LoginData) obj;
		if (guest.userId.equals(this.userId) && guest.accountNumber.equals(this.accountNumber)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Built from the same two fields that equals compares, so equal objects always get equal
	 * hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((this.accountNumber == null) ? 0 : this.accountNumber.hashCode());
		result = prime * result
				+ ((this.userId == null) ? 0 : this.userId.hashCode());

		return result;
	}
	
	@Override
	public String toString() {
		return "id: " + this.getUserId() + " account number: " + this.getAccountNumber() +
				" isRememberLogin: " + isRememberLogin() + " isSimpleLogin: " + isSimpleLogin();
	}
	

}
