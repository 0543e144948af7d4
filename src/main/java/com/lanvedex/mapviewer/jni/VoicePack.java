/*
 * Holds the metadata of one voice pack; its download state is the only value that can change after
 * construction. getIcon turns the two-letter language code into a flag resource name built from a
 * three-letter code. The static getLanguageCodeFromEngineCodes maps three-letter engine codes back
 * to two-letter ones.
 */
package com.lanvedex.mapviewer.jni;

public class VoicePack {

	public enum DownloadState {
		NOT_DOWNLOADED, DOWNLOAD_IN_PROGRESS, DOWNLOADED, DOWNLOAD_FAILED, UPDATE_NEEDED
	}

	private String name;
	private String path;
	private String languageCode;
	private String languageLocale;
	private String gender;
	private String announcer;

	private DownloadState downloadState;

	public VoicePack(String name, String path, String languageCode, String languageLocale, String gender,
			String announcer, DownloadState downloadState) {
		this.name = name;
		this.path = path;
		this.languageCode = languageCode;
		this.languageLocale = languageLocale;
		this.gender = gender;
		this.announcer = announcer;
		this.downloadState = downloadState;

	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String getLanguageLocale() {
		return languageLocale;
	}

	public String getGender() {
		return gender;
	}

	public String getAnnouncer() {
		return announcer;
	}

	public DownloadState getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
	}

	public String getIcon() {
		String icon = "";
		// Switching on a string throws NullPointerException when languageCode is null; codes
		// outside the list leave icon empty, so "sl" returns the bare "settings_flag_".
		switch (languageCode) {

		case "cs":
			icon = "ces";
			break;
		case "nl":
			icon = "nld";
			break;
		case "en":
			icon = "eng";
			break;
		case "fr":
			icon = "fra";
			break;
		case "de":
			icon = "deu";
			break;
		case "hu":
			icon = "hun";
			break;
		case "it":
			icon = "ita";
			break;
		case "pl":
			icon = "pol";
			break;
		case "pt":
			icon = "por";
			break;
		case "ro":
			icon = "ron";
			break;
		case "es":
			icon = "spa";
			break;
		case "sv":
			icon = "swe";
			break;
		}

		return "settings_flag_" + icon;
	}
	
	/**
	 * The reverse of getIcon's mapping, plus "slv" to "sl", which getIcon has no flag for.
	 * Unknown codes give "" and a null code throws.
	 */
	public static String getLanguageCodeFromEngineCodes(String code) {
		String languageCode;

		switch (code) {
			case "slv":
				languageCode = "sl";
				break;
			case "eng":
				languageCode = "en";
				break;
			case "deu":
				languageCode = "de";
				break;
			case "spa":
				languageCode = "es";
				break;
			case "fra":
				languageCode = "fr";
				break;
			case "ita":
				languageCode = "it";
				break;
			case "hun":
				languageCode = "hu";
				break;
			case "nld":
				languageCode = "nl";
				break;
			case "pol":
				languageCode = "pl";
				break;
			case "por":
				languageCode = "pt";
				break;
			case "ces":
				languageCode = "cs";
				break;
			case "ron":
				languageCode = "ro";
				break;
			case "swe":
				languageCode = "sv";
				break;
			default:
				languageCode = "";
				break;
		}
		return languageCode;
	}

}
