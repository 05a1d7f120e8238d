/*
 * Holds one raw text message as plain string fields and turns it into either a multi-line log text
 * or one HTML table row. The isEmpty and hasAddress checks let callers skip records that have no
 * content or no sender. toHtml is called with a running index, which numbers the row and decides
 * its shading.
 */
package com.dorlarel.iphnsms2and.model;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 원본 메시지 클래스
 * 
 */
public class OrgSms implements Serializable {
	private static final long serialVersionUID = -5008323348428838309L;

	/**
	 * Every field is a public String, so even date, read and type stay as unparsed text.
	 */
	public String address; // 주소 (전화번호)
	public String person; // 사람
	public String date; // 시간
	public String protocol; // 프로토콜
	public String read; // 읽었는지 여부
	public String status; // 상태
	public String type; // 메시지 종류
	public String subject; // 제목
	public String body; // 내용
	public String threadId; // 스레드 아이디
	public String serviceCenter; // 서비스 센터
	public String seen; // 읽음 여부

	public OrgSms() {
	}

	public boolean isEmpty() {
		// A message counts as empty only when address, date and body are all null or empty, so any
		// one of them being set makes it non-empty.
		if (StringUtils.isEmpty(this.address) && StringUtils.isEmpty(this.date) && StringUtils.isEmpty(this.body)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasAddress() {
		if (StringUtils.isNotEmpty(this.address)) {
			return true;
		} else {
			return false;
		}
	}

	public String toString() {
		StringBuffer log = new StringBuffer();

		String address = "address " + this.address + "\n";
		String person = "person " + this.person + "\n";
		String date = "date " + this.date + "\n";
		String protocol = "protocol " + this.protocol + "\n";
		String read = "read " + this.read + "\n";
		String status = "status " + this.status + "\n";
		String type = "type " + this.type + "\n";
		String subject = "subject " + this.subject + "\n";
		String body = "body " + this.body + "\n";
		String threadId = "threadId " + this.threadId + "\n";
		String serviceCenter = "serviceCenter " + this.serviceCenter + "\n";
		String seen = "seen" + this.seen + "\n";
		log.append(address).append(person).append(date).append(protocol).append(read).append(status).append(type).append(subject)
				.append(body).append(threadId).append(serviceCenter).append(seen);

		return log.toString();
	}

	/**
	 * html 형태의 String으로 변경
	 * 
	 * @return html 형태의 String
	 */
	public String toHtml(int idx) {
		StringBuilder builder = new StringBuilder();

		// Even indexes get a light blue background, so rows 0, 2 and 4 are shaded and the table is
		// striped.
		if (idx % 2 == 0) {
			builder.append("<TR style=\"background-color:lightblue;\">");
		} else {
			builder.append("<TR>");
		}
		// Address and body are HTML-escaped so markup inside them shows as text, while the index
		// and date are written as they are.
		builder.append("<TD style=\"white-space: nowrap\">").append(idx).append("</TD>");
		// 주소
		builder.append("<TD style=\"white-space: nowrap\">").append(StringEscapeUtils.escapeHtml4(this.address)).append("</TD>");

		// 메시지 시간
		builder.append("<TD style=\"white-space: nowrap\">");
		// An empty date leaves the cell blank; a non-numeric date makes the Long conversion throw
		// NumberFormatException.
		if (StringUtils.isNotEmpty(this.date)) {
			// The value is read as milliseconds since the epoch and shown in the default locale
			// and time zone.
			builder.append(new Date(new Long(this.date)).toLocaleString());
		}
		builder.append("</TD>");
		// 메시지 내용
		builder.append("<TD style=\"white-space: nowrap\">").append(StringEscapeUtils.escapeHtml4(this.body)).append("</TD>");

		builder.append("</TR>");

		return builder.toString();
	}

}
