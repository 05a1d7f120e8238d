/*
 * Holds one MMS record as public string fields plus its array of MmsPart, and turns it into one
 * HTML table row: a counter cell, the escaped address, the date, then one cell per non-SMIL part.
 * The Context is transient, so it is null after deserialization.
 */
package com.dorlarel.iphnsms2and.model;

import android.content.Context;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class OrgMms implements Serializable {
	private static final long serialVersionUID = 2799848028120965138L;
	private transient Context context;

	public OrgMms(Context context) {
		this.context = context;
	}

	public String address;
	public String date;
	public String dateSent;
	public String msgBox;
	public String read;
	public String mId;
	public String ctT;
	public String ctL;	
	public String mType;
	public String mSize;
	public String seen;
	public String threadId;
	public String sub;
	public String ctCls;
	public String exp;
	public String locked;

	public String rr;
	public String rptA;
	public String respSt;
	public String st;
	public String trId;
	public String retrSt;
	public String retrTxt;
	public String retrTxtCs;
	public String readStatus;

	public String respTxt;
	public String dTm;
	public String dRpt;
	public String pri;
	public String mCls;
	public String subCs;
	public String v;

	public MmsPart[] mmsParts;

	public boolean isEmpty() {
		return StringUtils.isEmpty(date);
	}
	
	@Override
	public String toString() {
		return "address " + address + "\n"
				+ "date " + date + "\n"
				+ "dateSent " + dateSent + "\n"
				+ "msgBox " + msgBox + "\n"
				+ "read " + read + "\n"
				+ "mId " + mId + "\n"
				+ "ctT " + ctT + "\n"
				+ "ctL " + ctL + "\n"
				+ "mType " + mType + "\n"
				+ "mSize " + mSize + "\n"
				+ "seen " + seen + "\n";
	}

	/**
	 * Even counts get a light blue row, so cnt 0, 2 and 4 are shaded. date is read as whole
	 * seconds and multiplied by 1000 for the millisecond Date, so "2" becomes 2000 ms, and
	 * non-numeric text throws NumberFormatException.
	 */
	public String toHtml(int cnt) {
		StringBuilder sb = new StringBuilder();
		if(cnt % 2 == 0) {
			sb.append("<TR style=\"background-color:lightblue;\">");
		} else {
			sb.append("<TR>");
		}
		sb.append("<TD style=\"white-space: nowrap\">");
		sb.append(cnt);
		sb.append("</TD>");
		sb.append("<TD style=\"white-space: nowrap\">");
		if(StringUtils.isNotEmpty(address)) {
			sb.append(StringEscapeUtils.escapeHtml4(address));
		}
		sb.append("</TD>");
		sb.append("<TD style=\"white-space: nowrap\">");
		if(StringUtils.isNotEmpty(date)) {
			sb.append(new Date(new Long(date) * 1000).toLocaleString());
		}
		sb.append("</TD>");
		appendMmsPartsHtml(sb);
		sb.append("</TR>");
		return sb.toString();
	}

	public void appendMmsPartsHtml(StringBuilder sb) {
		// A null array or null entries are skipped, so a record without parts still yields a
		// closed row with three cells.
		if(mmsParts != null) {
			for(MmsPart mmsPart : mmsParts) {
				if(mmsPart != null) {
					mmsPart.toHtml(sb);
				}
			}
		}
	}
}
