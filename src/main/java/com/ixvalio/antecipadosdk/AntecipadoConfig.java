/*
 * Holds the SDK's process-wide settings in one eagerly created instance: app credentials, drawable
 * resource ids, action bar and menu flags, FAQ address and a debug flag. Resource ids use -1 to
 * mean "not set", which the is...Res methods test, and clear() restores that state along with
 * other defaults. Static helpers build hosted-file URLs from a string-resource base. The class is
 * Parcelable, writing and reading its fields in one fixed order, while the pre-config account and
 * the static Context stay outside the parcel.
 */
package com.ixvalio.antecipadosdk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixvalio.antecipadosdk.PreConfig.AntecipadoPreConfig;
import com.ixvalio.antecipadosdk.Utils.ANUtils;

public class AntecipadoConfig implements Parcelable {

	/**
	 * Created at class load and returned by getInstance(). The private no-arg constructor means
	 * the Parcel constructor is the only other way to get an instance.
	 */
	private final static AntecipadoConfig ourInstance = new AntecipadoConfig();
	private String mAntecipadoAppSecret;
	private String mAntecipadoAppId;
	/**
	 * Until clear() runs, these ints hold Java's default 0 rather than -1, so the is...Res checks
	 * report true on a fresh instance.
	 */
	private int mBackgroundRes;
	private int mBackgroundLoginRes;
	private int mLogoAntecipadoRes;
	private int mLogoAntecipadoLoginRes;
	private int mIconNotificationRes;
	private boolean mDisplayHomeAsUpEnabled;
	private boolean mHideActionBar;
	private boolean mHideFacebookButton = true;
	private AntecipadoPreConfig preAccount;
	/**
	 * Static, so it is shared by the singleton and by any instance rebuilt from a Parcel, and it
	 * is never parceled.
	 */
	private static Context context;
	/**
	 * Menu permissions start enabled, and clear() sets all three allow flags back to true.
	 */
	private boolean allowEditPerson = true;
	private boolean allowLoggoutPerson = true;
	private boolean allowChangePassword = true;
	private boolean showQRCode = true;
	private String faqUri;
	private int iconsColor;
	private boolean debug = false;

	private AntecipadoConfig() { }

	public static AntecipadoConfig getInstance() {
		return ourInstance;
	}

	public String getAntecipadoAppSecret() {
		return mAntecipadoAppSecret;
	}

	public void setAntecipadoAppSecret(String mAntecipadoAppSecret) {
		this.mAntecipadoAppSecret = mAntecipadoAppSecret;
	}

	public String getAntecipadoAppId() {
		return mAntecipadoAppId;
	}

	public void setAntecipadoAppId(String mAntecipadoAppID) {
		this.mAntecipadoAppId = mAntecipadoAppID;
	}

	public void setBackgroundLoginRes(int mBackgroundLoginRes) {
		this.mBackgroundLoginRes = mBackgroundLoginRes;
	}

	public boolean isBackgroundLoginRes() {
		// Only -1 means no login background is configured; any other value, including 0, counts as
		// set.
		return mBackgroundLoginRes != -1;
	}

	public void setLogoAntecipadoRes(int mLogoAntecipadoRes) {
		this.mLogoAntecipadoRes = mLogoAntecipadoRes;
	}

	public boolean isLogoAntecipadoRes() {
		return mLogoAntecipadoRes != -1;
	}
	public int getLogoAntecipadoLoginRes() { return mLogoAntecipadoLoginRes; }
	public void setLogoAntecipadoLoginRes(int mLogoAntecipadoSecondRes) { this.mLogoAntecipadoLoginRes = mLogoAntecipadoSecondRes; }
	public boolean isLogoAntecipadoLogin(){return mLogoAntecipadoLoginRes != -1;}
	public int getBackgroundLoginRes() {
		return mBackgroundLoginRes;
	}

	public int getLogoAntecipadoRes() {
		return mLogoAntecipadoRes;
	}

	public boolean isDisplayHomeAsUpEnabled() {
		return mDisplayHomeAsUpEnabled;
	}

	public void setDisplayHomeAsUpEnabled(boolean mDisplayHomeAsUpEnabled) {
		this.mDisplayHomeAsUpEnabled = mDisplayHomeAsUpEnabled;
	}

	public boolean isHideActionBar() {
		return mHideActionBar;
	}

	public void setHideActionBar(boolean mHideActionBar) {
		this.mHideActionBar = mHideActionBar;
	}

	/**
	 * Restores the "not set" defaults, but leaves debug, showQRCode, faqUri and the notification
	 * icon id at their current values.
	 */
	public void clear() {
		mAntecipadoAppId = null;
		mAntecipadoAppSecret = null;
		mBackgroundRes = -1;
		mBackgroundLoginRes = -1;
		mLogoAntecipadoRes = -1;
		mLogoAntecipadoLoginRes = -1;
		mDisplayHomeAsUpEnabled = false;
		mHideActionBar = false;
		mHideFacebookButton = true;
		preAccount = null;
		allowEditPerson = true;
		allowLoggoutPerson = true;
		allowChangePassword = true;
		this.iconsColor = -1;
	}

	public void setHideFacebookButton(boolean mHideFacebookButton) {
		this.mHideFacebookButton = mHideFacebookButton;
	}

	public boolean isHideFacebookButton() {
		return mHideFacebookButton;
	}

	public boolean isBackgroundRes() {
		return mBackgroundRes != -1;
	}

	public int getBackgroundRes() {
		return mBackgroundRes;
	}

	public void setBackgroundRes(int backgroundRes) {
		this.mBackgroundRes = backgroundRes;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isDebug() {
		return debug;
	}


	// ============================================
	// URL API ANTECIPADO
	// ============================================
	public static String getURLFiles(Context c) {
		// Needs a non-null Context, because the base address is read from its string resources.
		return c.getString(R.string.files_campanhas);
	}

	public static String getUrlForPartnerFile(Context c, String file) {
		return getUrlForFile(c, file, "partner");
	}

	public static String getUrlForCampaignAsset(Context c, String file) {
		return getUrlForFile(c, file, "campaign-asset");
	}

	private static String getUrlForFile(Context c, String file, String controller) {
		// Joins base, controller and file with slashes: base "B", controller "partner" and file
		// "logo.png" give "B/partner/logo.png". No encoding is applied and duplicate slashes are
		// not collapsed.
		return  getURLFiles(c)+"/"+controller+"/"+file;
	}

	// ============================================
	// ICONES
	// ============================================
	public int getIconNotificationRes() {
		return mIconNotificationRes;
	}

	public void setIconNotificationRes(int iconNotificationRes) {
		this.mIconNotificationRes = iconNotificationRes;
	}

	// ============================================
	// PRECONFIG
	// ============================================
	public void setPreAccount(AntecipadoPreConfig mPreAccount) {
		this.preAccount = mPreAccount;
	}

	public AntecipadoPreConfig getPreAccount() {
		return preAccount;
	}

	// ============================================
	// CONTEXT
	// ============================================
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		// Assigns the static field, so this Context replaces the one seen by every instance.
		AntecipadoConfig.context = context;
	}

	// ============================================
	// Menus gerenciar antecipado
	// ============================================
	public boolean isAllowChangePassword() {
		// Changing the password also requires editing to be allowed, so allowEditPerson false with
		// allowChangePassword true yields false.
		return this.allowEditPerson && this.allowChangePassword;
	}
	public boolean isAllowLoggoutPerson() {
		return this.allowLoggoutPerson;
	}
	public boolean isAllowEditPerson() {
		return this.allowEditPerson;
	}
	public boolean isShowQRCode() {
		return this.showQRCode;
	}

	public void setAllowEditPerson(boolean allowEditPerson) {
		this.allowEditPerson = allowEditPerson;
	}
	public void setAllowLoggoutPerson(boolean allowLoggoutPerson) {
		this.allowLoggoutPerson = allowLoggoutPerson;
	}
	public void setAllowChangePassword(boolean allowChangePassword) {
		this.allowChangePassword = allowChangePassword;
	}
	public void setShowQRCode(boolean showQRCode) {
		this.showQRCode = showQRCode;
	}

	// ===================================================
	// FAQ
	// ===================================================
	public void setFAQUri(String uri) {
		this.faqUri = uri;
	}

	public String getFAQUri() {
		return this.faqUri;
	}

	// Pacote do app que usa o SDK
	public String getDomainApp() {
		// Returns null until setContext has supplied a Context; after that it returns the host
		// app's package name from ANUtils.
		return getContext() != null ? ANUtils.getPackageName(getContext()) : null;
	}

	public int getIconsColor() {
		return iconsColor;
	}

	public void setIconsColor(int mainColor) {
		this.iconsColor = mainColor;
	}

	// ===================================================
	// PARCELABLE
	// ===================================================
	public static final Parcelable.Creator<AntecipadoConfig> CREATOR = new Parcelable.Creator<AntecipadoConfig>() {
		public AntecipadoConfig createFromParcel(Parcel in) {
			return new AntecipadoConfig(in);
		}
		public AntecipadoConfig[] newArray(int size) {
			return new AntecipadoConfig[size];
		}
	};
	protected AntecipadoConfig(Parcel in) {
		// Reads fields in exactly the order writeToParcel writes them, and adding or moving a
		// field on one side only shifts every later value. preAccount is not restored, so it stays
		// null here, and context keeps the shared static value.
		this.mAntecipadoAppId = in.readString();
		this.mAntecipadoAppSecret = in.readString();
		this.mBackgroundRes = in.readInt();
		this.mBackgroundLoginRes = in.readInt();
		this.mLogoAntecipadoRes = in.readInt();
		this.mLogoAntecipadoLoginRes = in.readInt();
		this.mIconNotificationRes = in.readInt();
		// Booleans travel as single bytes, and any non-zero byte reads back as true.
		this.mDisplayHomeAsUpEnabled = in.readByte() != 0;
		this.mHideActionBar = in.readByte() != 0;
		this.mHideFacebookButton = in.readByte() != 0;
		this.allowEditPerson = in.readByte() != 0;
		this.allowLoggoutPerson = in.readByte() != 0;
		this.allowChangePassword = in.readByte() != 0;
		this.faqUri = in.readString();
		this.iconsColor = in.readInt();
		this.debug = in.readByte() != 0;
		this.showQRCode = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the format the Parcel constructor reads, so keep both lists in step,
		// including the trailing debug and showQRCode bytes.
		dest.writeString(this.mAntecipadoAppId);
		dest.writeString(this.mAntecipadoAppSecret);
		dest.writeInt(this.mBackgroundRes);
		dest.writeInt(this.mBackgroundLoginRes);
		dest.writeInt(this.mLogoAntecipadoRes);
		dest.writeInt(this.mLogoAntecipadoLoginRes);
		dest.writeInt(this.mIconNotificationRes);
		dest.writeByte(this.mDisplayHomeAsUpEnabled ? (byte) 1 : (byte) 0);
		dest.writeByte(this.mHideActionBar ? (byte) 1 : (byte) 0);
		dest.writeByte(this.mHideFacebookButton ? (byte) 1 : (byte) 0);
		dest.writeByte(this.allowEditPerson ? (byte) 1 : (byte) 0);
		dest.writeByte(this.allowLoggoutPerson ? (byte) 1 : (byte) 0);
		dest.writeByte(this.allowChangePassword ? (byte) 1 : (byte) 0);
		dest.writeString(this.faqUri);
		dest.writeInt(this.iconsColor);
		dest.writeByte(this.debug ? (byte) 1 : (byte) 0);
		dest.writeByte(this.showQRCode ? (byte) 1 : (byte) 0);
	}
}
