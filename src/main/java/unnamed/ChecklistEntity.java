/*
 * Carries one saved checklist as eleven mutable fields, each with a getter and setter that touch
 * nothing else. The no-argument constructor leaves object fields null and the two int fields at 0.
 * The full constructor fills every field in one call, in the table's column order.
 */
package unnamed;

/**
 * One row of NS_CHECKLIST (NsChecklistDao): a checklist saved on the tablet, uploaded later
 * by PostOrderService to /saveChecklistInfo.html.
 */
public class ChecklistEntity {
	/**
	 * id and timestamp are boxed Longs, so they can hold null, unlike postflag and failedtimes,
	 * which are primitives.
	 */
	public Long id;
	public String carregno;
	public String createtime;
	public String jsonbody;
	public String signImage;
	public String storeid;
	public String msgSign;
	/**
	 * Starts at 0 when the no-argument constructor is used.
	 */
	public int postflag;
	public Long timestamp;
	public int failedtimes;
	public String msg;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCarregno() {
		return carregno;
	}

	public void setCarregno(String carregno) {
		this.carregno = carregno;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getJsonbody() {
		return jsonbody;
	}

	public void setJsonbody(String jsonbody) {
		this.jsonbody = jsonbody;
	}

	public String getSignImage() {
		return signImage;
	}

	public void setSignImage(String signImage) {
		this.signImage = signImage;
	}

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getMsgSign() {
		return msgSign;
	}

	public void setMsgSign(String msgSign) {
		this.msgSign = msgSign;
	}

	public int getPostflag() {
		return postflag;
	}

	public void setPostflag(int postflag) {
		this.postflag = postflag;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public int getFailedtimes() {
		return failedtimes;
	}

	public void setFailedtimes(int failedtimes) {
		this.failedtimes = failedtimes;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ChecklistEntity() {
	}

	/**
	 * The argument order follows NsChecklistDao.readEntity: columns 0 to 10 of NS_CHECKLIST.
	 */
	public ChecklistEntity(Long id, String carregno, String createtime, String jsonbody, String signImage, String storeid, String msgSign, int postflag, Long timestamp, int failedtimes, String msg) {
		// Each argument is copied straight to its field with no checks. The String parameters are
		// positional, so swapping two of them, such as carregno and createtime, still compiles but
		// stores values in the wrong fields.
		this.id = id;
		this.carregno = carregno;
		this.createtime = createtime;
		this.jsonbody = jsonbody;
		this.signImage = signImage;
		this.storeid = storeid;
		this.msgSign = msgSign;
		this.postflag = postflag;
		this.timestamp = timestamp;
		this.failedtimes = failedtimes;
		this.msg = msg;
	}
}
