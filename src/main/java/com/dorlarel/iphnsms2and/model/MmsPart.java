/*
 * Holds one part of an MMS as public string fields plus raw bytes, and renders itself as an HTML
 * table cell. Parts are classed by content type: SMIL and plain text are not data, and SMIL
 * produces no cell at all. It is Serializable, but its Context is transient and comes back null
 * after deserialization.
 */
package com.dorlarel.iphnsms2and.model;

import android.content.Context;

import com.dorlarel.iphnsms2and.api.Utils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class MmsPart implements Serializable {
	private static final long serialVersionUID = -4612754674547236414L;
	public String mid;
	public String seq;
	public String name;
	public String chset;
	public String cd;
	public String fn;
	public String cid;
	public String cl;
	public String cttS;
	public String cttT;
	public String text;
	public byte[] data;
	public String _data;
	public String id;
	public String ct;
	public String attachmentName;
	private int mmsVersion = 0;
	private transient Context context;
	
	public MmsPart(Context context) {
		this.context = context;
	}	
	
	/**
	 * Picks the first non-empty of name, cl and fn. With b false it falls back to "mms_" + id only
	 * when all three are empty. With b true it rebuilds the name around id, keeping just the
	 * extension: id "7" and "photo.jpg" give "mms_7.jpg".
	 */
	private String getAttachmentName(boolean b) {
		StringBuilder sb = new StringBuilder();
		if(StringUtils.isNotEmpty(name)) {
			sb.append(name);
		} else if(StringUtils.isNotEmpty(cl)) {
			sb.append(cl);
		} else if(StringUtils.isNotEmpty(fn)) {
			sb.append(fn);
		}
		
		String attName = sb.toString();
		if(!b) {
			if(StringUtils.isEmpty(attName)) {
				attName = "mms_" + id;
			}
		} else {
			if(!attName.contains(".")) {
				try {
					attName = new String(attName.getBytes(), "UTF-8");
				} catch(UnsupportedEncodingException e) {
					//do nothing
				}
			}

			String tmpName;
			if(attName.contains(".")) {
				tmpName = "mms" + "_" + id + attName.substring(attName.lastIndexOf("."));
			} else if(attName.contains("2E")) {
				// extension following a hex-encoded dot ("2E")
				StringBuilder sb1 = new StringBuilder();
				sb1.append("mms");
				sb1.append("_");
				sb1.append(id);
				sb1.append(".");
				// The extension starts after the last "2E" and runs to the last letter before the
				// final character. For "pic2Epng;" the loop checks indexes 5 to 7, all letters,
				// giving "mms_7.png".
				int firstIdx = attName.lastIndexOf("2E") + 2;
				int lastIdx = firstIdx;
				for(int i = firstIdx; i < attName.length() - 1; i++) {
					if(Character.isLetter(attName.charAt(i))) {
						lastIdx = i;
					}
				}
				sb1.append(attName.substring(firstIdx, lastIdx + 1));
				
				tmpName = sb1.toString();
			} else {
				tmpName = attName;
			}
			
			String cleanName = FilenameUtils.normalize(tmpName, true);
			cleanName = Utils.cleanFileName(cleanName);

			// The 60-character limit and the utf-8 check test attName, the chosen source name, not
			// the cleaned one; when either applies, the result becomes "mms_" + id.
			if(StringUtils.isNotEmpty(attName) && attName.length() > 60) {
				attName = "";
			}
			if(StringUtils.isEmpty(attName)) {
				attName = "mms_" + id;
			} else if(!attName.contains("utf-8") && !attName.contains("UTF-8")) {
				attName = cleanName;
			} else {
				attName = "mms_" + id;
			}
		}		
		return attName;
	}

	public boolean isEmpty() {
		return StringUtils.isEmpty(mid);
	}

	public boolean isData() {
		// A null ct counts as data, since it matches neither excluded type.
		return (!"application/smil".equals(ct) && !"text/plain".equals(ct));
	}
	
	@Override
	public String toString() {
		return "mid " + mid + "\n"
				+ "seq " + seq + "\n"
				+ "ct " + ct + "\n"
				+ "name " + name + "\n"
				+ "chset " + chset + "\n"
				+ "cd " + cd + "\n"
				+ "fn " + fn + "\n"
				+ "cid " + cid + "\n"
				+ "cl " + cl + "\n"
				+ "cttS " + cttS + "\n"
				+ "cttT " + cttT + "\n"
				+ "data " + data + "\n"
				+ "text " + text + "\n";
	}

	private boolean isPicture(String data2) {
		return data2.contains(".png") || data2.contains(".PNG") ||
				data2.contains(".jpg") || data2.contains(".JPG") || 
				data2.contains(".jpeg") || data2.contains(".JPEG") || 
				data2.contains(".gif") || data2.contains(".GIF");
	}
	
	public void toHtml(StringBuilder sb) {
		// SMIL parts add no cell, and other non-text parts show cl. A null value appends the text
		// "null", because escapeHtml4 returns null for null input.
		if("application/smil".equals(ct)) {

		} else if("text/plain".equals(ct)) {
			sb.append("<TD style=\"white-space: nowrap\">");
			sb.append(StringEscapeUtils.escapeHtml4(text));
			sb.append("</TD>");
		} else {
			sb.append("<TD style=\"white-space: nowrap\">");
			sb.append(StringEscapeUtils.escapeHtml4(cl));
			sb.append("</TD>");			
		}
	}
}
