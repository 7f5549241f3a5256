package me.taldavan.bank.players.loan;

/**
 * Orders of the admin loan list. Each carries the bank_loans column and direction that
 * SQLBaseLoader.getLoansList puts in its ORDER BY.
 */
public enum LoanSort{
	
	/**
	 * Declaration order is the cycle order of next(). Adding or moving a constant changes what the
	 * list steps through.
	 */
	HIGHEST("amount", "DESC"), LOWEST("amount", "ASC"), NEWEST("time", "DESC"), OLDEST("time", "ASC"), DEADLINE("deadline", "ASC");
	
	private String column, order;
	
	private LoanSort(String column, String order){
		this.column = column;
		this.order = order;
	}
	
	public String getColumn(){
		return column;
	}
	
	public String getOrder(){
		return order;
	}
	
	/**
	 * The next order in declaration order, wrapping from the last back to HIGHEST.
	 */
	public LoanSort next(){
		// DEADLINE, the last value, steps back to HIGHEST.
		return values()[(ordinal() + 1) % values().length];
	}
}
