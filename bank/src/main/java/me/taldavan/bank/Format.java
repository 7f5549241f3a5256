/*
 * Turns money and experience amounts into display strings. formatMoney and formatExp use
 * configuration flags to choose between the shared US-locale formatter alone and formatNormal.
 * formatNormal divides amounts of one million or more by a named unit and appends that unit's
 * language message. Both then trim a trailing ".00", so whole amounts print without decimals.
 * round makes a new formatter on each call, so the shared formatter's settings stay as they are.
 */
package me.taldavan.bank;

import java.text.NumberFormat;
import java.util.Locale;

public class Format {
	/**
	 * formatMoney, formatExp and the private format helper all share this formatter, so any change
	 * to its settings changes all three. round uses its own instance instead.
	 */
	private static NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
	
	static{
		// With at least two decimals, a whole value prints as "12.00", which the callers then trim
		// to "12". The US number instance still keeps at most three decimals.
		format.setMinimumFractionDigits(2);
	}
	
	/**
	 * MONEY_NO_FORMAT is checked before MONEY_FULL_DOLLARS. With it set, 2500000 prints as
	 * "2,500,000" with no unit. Otherwise formatNormal gives "2.50" followed by the million
	 * message. The full-dollars flag only has an effect below one million.
	 */
	public static String formatMoney(double money){
		String s = "";
		if(BankPluginConfiguration.MONEY_NO_FORMAT.get()){
			s = format.format(money);
		}else{
			if(BankPluginConfiguration.MONEY_FULL_DOLLARS.get()){
				s = formatNormal(money, true);
			}else{
				s = formatNormal(money, false);
			}
		}
		// Only a string that ends in the digits is trimmed. "12.00" becomes "12", but a unit
		// result such as 3E6 keeps "3.00" before its suffix.
		if(s.endsWith(".00")){
			s = s.substring(0, s.length()-3);
		}
		return s;
	}
	
	/**
	 * Follows the same flow as formatMoney but never asks for whole-unit output. Below one
	 * million, 42 goes through format(null, ...) as "42.00" and is trimmed to "42".
	 */
	public static String formatExp(double exp){
		String s = "";
		if(BankPluginConfiguration.EXP_NO_FORMAT.get()){
			s = format.format(exp);
		}else{
			s = formatNormal(exp, false);
		}
		if(s.endsWith(".00")){
			s = s.substring(0, s.length()-3);
		}
		return s;
	}
	
	/**
	 * Picks the largest unit whose threshold the value reaches, so the checks must stay in
	 * descending order. The top eleven thresholds are 0.9 of their divisor, so 9.5E92 prints as
	 * 0.95 of the TRIGINTILLION unit. The rest start at exactly one unit.
	 */
	public static String formatNormal(double money, boolean full_dollars){
		if(money >= 9E122){
			return format(LanguageConfiguration.MONEY_QUADRAGINTILLION.getMessage(), money / 1E123);
		}
		if(money >= 9E119){
			return format(LanguageConfiguration.MONEY_NOVENTRIGINTILLION.getMessage(), money / 1E120);
		}
		if(money >= 9E116){
			return format(LanguageConfiguration.MONEY_OCTOTRIGINTILLION.getMessage(), money / 1E117);
		}
		if(money >= 9E113){
			return format(LanguageConfiguration.MONEY_SEPTENTRIGINTILLION.getMessage(), money / 1E114);
		}
		if(money >= 9E110){
			return format(LanguageConfiguration.MONEY_SESTRIGINTILLION.getMessage(), money / 1E111);
		}
		if(money >= 9E107){
			return format(LanguageConfiguration.MONEY_QUINQUATRIGINTILLION.getMessage(), money / 1E108);
		}
		if(money >= 9E104){
			return format(LanguageConfiguration.MONEY_QUATTUORTRIGINTILLION.getMessage(), money / 1E105);
		}
		if(money >= 9E101){
			return format(LanguageConfiguration.MONEY_TRESTRIGINTILLION.getMessage(), money / 1E102);
		}
		if(money >= 9E98){
			return format(LanguageConfiguration.MONEY_DUOTRIGINTILLION.getMessage(), money / 1E99);
		}
		if(money >= 9E95){
			return format(LanguageConfiguration.MONEY_UNTRIGINTILLION.getMessage(), money / 1E96);
		}
		if(money >= 9E92){
			return format(LanguageConfiguration.MONEY_TRIGINTILLION.getMessage(), money / 1E93);
		}
		// 5E91 lies between this threshold and 9E92, so it prints as "50.00" of this unit.
		if(money >= 1E90){
			return format(LanguageConfiguration.MONEY_NOVEMVIGINTILLION.getMessage(), money / 1E90);
		}
		if(money >= 1E87){
			return format(LanguageConfiguration.MONEY_OCTOVIGINTILLION.getMessage(), money / 1E87);
		}
		if(money >= 1E84){
			return format(LanguageConfiguration.MONEY_SEPTEMVIGINTILLION.getMessage(), money / 1E84);
		}
		if(money >= 1E81){
			return format(LanguageConfiguration.MONEY_SESVIGINTILLION.getMessage(), money / 1E81);
		}
		if(money >= 1E78){
			return format(LanguageConfiguration.MONEY_QUINQUAVIGINTILLION.getMessage(), money / 1E78);
		}
		if(money >= 1E75){
			return format(LanguageConfiguration.MONEY_QUATTUORVIGINTILLION.getMessage(), money / 1E75);
		}
		if(money >= 1E72){
			return format(LanguageConfiguration.MONEY_TRESVIGINTILLION.getMessage(), money / 1E72);
		}
		if(money >= 1E69){
			return format(LanguageConfiguration.MONEY_DUOVIGINTILLION.getMessage(), money / 1E69);
		}
		if(money >= 1E66){
			return format(LanguageConfiguration.MONEY_UNVIGINTILLION.getMessage(), money / 1E66);
		}
		if(money >= 1E63){
			return format(LanguageConfiguration.MONEY_VIGINTILLION.getMessage(), money / 1E63);
		}
		if(money >= 1E60){
			return format(LanguageConfiguration.MONEY_NOVENDECILLION.getMessage(), money / 1E60);
		}
		if(money >= 1E57){
			return format(LanguageConfiguration.MONEY_OCTODECILLION.getMessage(), money / 1E57);
		}
		if(money >= 1E54){
			return format(LanguageConfiguration.MONEY_SEPTENDECILLION.getMessage(), money / 1E54);
		}
		if(money >= 1E51){
			return format(LanguageConfiguration.MONEY_SEDECILLION.getMessage(), money / 1E51);
		}
		if(money >= 1E48){
			return format(LanguageConfiguration.MONEY_QUINQUADECILLION.getMessage(), money / 1E48);
		}
		if(money >= 1E45){
			return format(LanguageConfiguration.MONEY_QUATTUORDECILLION.getMessage(), money / 1E45);
		}
		if(money >= 1E42){
			return format(LanguageConfiguration.MONEY_TREDECILLION.getMessage(), money / 1E42);
		}
		if(money >= 1E39){
			return format(LanguageConfiguration.MONEY_DUODECILLION.getMessage(), money / 1E39);
		}
		if(money >= 1E36){
			return format(LanguageConfiguration.MONEY_UNDECILLION.getMessage(), money / 1E36);
		}
		if(money >= 1E33){
			return format(LanguageConfiguration.MONEY_DECILLION.getMessage(), money / 1E33);
		}
		if(money >= 1E30){
			return format(LanguageConfiguration.MONEY_NONILLION.getMessage(), money / 1E30);
		}
		if(money >= 1E27){
			return format(LanguageConfiguration.MONEY_OCTILLION.getMessage(), money / 1E27);
		}
		if(money >= 1E24){
			return format(LanguageConfiguration.MONEY_SEPTILLION.getMessage(), money / 1E24);
		}
		if(money >= 1E21){
			return format(LanguageConfiguration.MONEY_SEXTILLION.getMessage(), money / 1E21);
		}
		if(money >= 1E18){
			return format(LanguageConfiguration.MONEY_QUINTILLION.getMessage(), money / 1E18);
		}
		if(money >= 1E15){
			return format(LanguageConfiguration.MONEY_QUADRILLION.getMessage(), money / 1E15);
		}
		if(money >= 1E12){
			return format(LanguageConfiguration.MONEY_TRILLION.getMessage(), money / 1E12);
		}
		if(money >= 1E9){
			return format(LanguageConfiguration.MONEY_BILLION.getMessage(), money / 1E9);
		}
		if(money >= 1E6){
			return format(LanguageConfiguration.MONEY_MILLION.getMessage(), money / 1E6);
		}
		// No unit applies below one million.
		if(full_dollars){
			return round(money, 0);
		}else{
			return format(null, money);
		}
	}
	
	/**
	 * A null suffix gives the bare number; otherwise a single space separates the number from the
	 * unit text.
	 */
	private static String format(String suffix, double money){
		return format.format(money) + (suffix != null ? " " + suffix : "");
	}
	
	/**
	 * Only the minimum is set, so round(1234.5, 0) gives "1,234.5" and round(1234, 0) gives
	 * "1,234".
	 */
	public static String round(double d, int minDecimal){
		NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
		format.setMinimumFractionDigits(minDecimal);
		return format.format(d);
	}
}
