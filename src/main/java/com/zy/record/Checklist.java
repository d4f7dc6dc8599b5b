/*
 * Holds one vehicle checklist as flat public String fields, one per form value, so the whole
 * record can travel as a single Serializable object. Every field starts as "" except the five *_nf
 * fields, which start as null, and id, which starts as "0". For example, new
 * Checklist().getYh_nf() returns null while new Checklist().getYh_hw() returns "". Readers use the
 * getters, which return the stored field unchanged. Only carid and customerid have setters, so
 * every other value is written by direct field assignment. No method here validates, trims or
 * converts any value.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * 车辆检查单(checktype 0-3)的全部检查项,作为 "Checklist" extra 传给检查单画面。
 */
public class Checklist implements Serializable {

	/**
	 * Java serialization compares this fixed number with the one in the stream instead of one
	 * computed from the class shape. Adding or removing fields therefore still lets older streams
	 * load, while changing the number makes previously written objects fail with
	 * InvalidClassException. On deserialization the field initializers do not run. A field absent
	 * from an older stream therefore comes back null, not "". For example, an object written
	 * before bp_cd existed yields getBp_cd() == null after readObject.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The bp_ fields, from bp_cd through bp_zqyzb, are sorted by name like the rest of the class.
	 * Many of them embed the same yh, yq, zh and zq tokens that serve as whole-group prefixes
	 * further down. This class does not group them by those tokens.
	 */
	public String bp_cd = "";
	public String bp_hbg = "";
	public String bp_hdbl = "";
	public String bp_hg = "";
	public String bp_jg = "";
	public String bp_qdbl = "";
	public String bp_qg = "";
	public String bp_xlj = "";
	public String bp_ycxq = "";
	public String bp_yhlg = "";
	public String bp_yhm = "";
	public String bp_yhsj = "";
	public String bp_yhyzb = "";
	public String bp_yqdd = "";
	public String bp_yqlg = "";
	public String bp_yqm = "";
	public String bp_yqwd = "";
	public String bp_yqyzb = "";
	public String bp_zcxq = "";
	public String bp_zhlg = "";
	public String bp_zhm = "";
	public String bp_zhsj = "";
	public String bp_zhyzb = "";
	public String bp_zqdd = "";
	public String bp_zqlg = "";
	public String bp_zqm = "";
	public String bp_zqwd = "";
	public String bp_zqyzb = "";
	/**
	 * The bpwcj_ fields form a separate prefix group of ten values, each defaulting to "" with no
	 * fixed set of allowed strings enforced here.
	 */
	public String bpwcj_4s = "";
	public String bpwcj_bfb = "";
	public String bpwcj_bwx = "";
	public String bpwcj_bxxzl = "";
	public String bpwcj_dd = "";
	public String bpwcj_jggg = "";
	public String bpwcj_kl = "";
	public String bpwcj_msj = "";
	public String bpwcj_pymd = "";
	public String bpwcj_xc = "";
	/**
	 * Record-level values such as this one sit between the item groups only because the fields are
	 * sorted by name. The getters below follow the same order, which makes a field without a
	 * getter easy to spot.
	 */
	public String brandname = "";
	/**
	 * The bt_, yh_, yq_, zh_ and zq_ groups each carry the same 27 suffixes: hw, lg, ms, nf, qmz
	 * and ty, each with its sub-items. Keeping the five groups parallel means adding or renaming a
	 * suffix in all five, together with the matching getters.
	 */
	public String bt_hw = "";
	public String bt_hw_dy16 = "";
	public String bt_hw_dy30 = "";
	public String bt_lg = "";
	public String bt_lg_bx = "";
	public String bt_lg_gs = "";
	public String bt_lg_yh = "";
	public String bt_ms = "";
	public String bt_ms_bt = "";
	public String bt_ms_dm = "";
	public String bt_ms_gb = "";
	public String bt_ms_jb = "";
	public String bt_ms_lh = "";
	public String bt_ms_ly = "";
	public String bt_ms_ss = "";
	public String bt_ms_tj = "";
	public String bt_ms_ymz = "";
	public String bt_ms_zfcw = "";
	public String bt_ms_zj = "";
	public String bt_nf = null; // no year yet: the tyre form offers every year
	public String bt_qmz = "";
	public String bt_qmz_lh = "";
	public String bt_qmz_lq = "";
	public String bt_ty = "";
	public String bt_ty_pd = "";
	public String bt_ty_pg = "";
	public String bt_ty_sz = "";
	/**
	 * This is one of only two fields with a setter. It can also be assigned directly, since it is
	 * public.
	 */
	public String carid = "";
	public String carmile = "";
	/**
	 * In the cb_ group, a field without a further suffix, such as cb_dg, sits directly before the
	 * fields that extend its name, such as cb_dg_bxxsh through cb_dg_zxd. Nothing in this class
	 * links a parent value to its sub-items, so any consistency between them is up to whoever
	 * fills the fields.
	 */
	public String cb_aqd = "";
	public String cb_bssy = "";
	public String cb_bssy_qs = "";
	public String cb_bssy_xgh = "";
	public String cb_bsx = "";
	public String cb_bsx_ly = "";
	public String cb_bsx_wbss = "";
	public String cb_dg = "";
	public String cb_dg_bxxsh = "";
	public String cb_dg_dpsh = "";
	public String cb_dg_jgd = "";
	public String cb_dg_pzd = "";
	public String cb_dg_qxjgd = "";
	public String cb_dg_skd = "";
	public String cb_dg_wd = "";
	public String cb_dg_xlgz = "";
	public String cb_dg_ygd = "";
	public String cb_dg_zxd = "";
	public String cb_dnjc = "";
	public String cb_fdj = "";
	public String cb_fdj_llqy = "";
	public String cb_fdj_ly = "";
	public String cb_fdj_wbss = "";
	public String cb_fdjkqlx = "";
	public String cb_fdjkqlx_xgh = "";
	public String cb_fxj = "";
	public String cb_fxj_ly = "";
	public String cb_fxj_ps = "";
	public String cb_fxj_sk = "";
	public String cb_hhs = "";
	public String cb_hhs_xgh = "";
	public String cb_jy = "";
	public String cb_jy_qs = "";
	public String cb_jy_xgh = "";
	/**
	 * The cb_jzq_ sub-fields, and likewise cb_xcrg_ below, use the yh, yq, zh and zq tokens as
	 * suffixes. They are still independent strings, not references to the per-position groups.
	 */
	public String cb_jzq = "";
	public String cb_jzq_fctsh = "";
	public String cb_jzq_jcqsh = "";
	public String cb_jzq_sh = "";
	public String cb_jzq_yh = "";
	public String cb_jzq_yq = "";
	public String cb_jzq_zh = "";
	public String cb_jzq_zq = "";
	public String cb_ktlx = "";
	public String cb_ktlx_xgh = "";
	public String cb_lb = "";
	public String cb_lqy = "";
	public String cb_lqy_qs = "";
	public String cb_lqy_xgh = "";
	public String cb_lqy_xl = "";
	public String cb_mhq = "";
	public String cb_pd = "";
	public String cb_pd_fdj = "";
	public String cb_pd_kt = "";
	public String cb_pd_xgh = "";
	public String cb_pd_zx = "";
	public String cb_psyg = "";
	public String cb_psyg_bls = "";
	public String cb_psyg_bps = "";
	public String cb_psyg_lh = "";
	public String cb_psyg_ps = "";
	public String cb_psyg_xtj = "";
	public String cb_psyg_ygp = "";
	public String cb_qhq = "";
	public String cb_qhq_hq = "";
	public String cb_qhq_ly = "";
	public String cb_qhq_qq = "";
	public String cb_qhq_wbss = "";
	public String cb_sdc = "";
	public String cb_sdc_xgh = "";
	public String cb_sjzj = "";
	public String cb_xcrg = "";
	public String cb_xcrg_bx = "";
	public String cb_xcrg_lh = "";
	public String cb_xcrg_ps = "";
	public String cb_xcrg_xl = "";
	public String cb_xcrg_yh = "";
	public String cb_xcrg_yq = "";
	public String cb_xcrg_zh = "";
	public String cb_xcrg_zq = "";
	public String cb_xgzj = "";
	public String cb_xgzj_bx = "";
	public String cb_xgzj_ps = "";
	public String cb_xgzj_sk = "";
	public String cb_yb = "";
	public String cb_zczd = "";
	public String cb_zczd_zdlbz = "";
	public String cb_zczd_zdsx = "";
	public String cb_zdpp = "";
	public String cb_zdpp_gdms = "";
	public String cb_zdpp_hzdp = "";
	public String cb_zdpp_hzdpan = "";
	public String cb_zdpp_qzdp = "";
	public String cb_zdpp_qzdpan = "";
	public String cb_zdpp_yx = "";
	public String cb_zdpp_zdlbz = "";
	public String cb_zdy = "";
	public String cb_zdy_qs = "";
	public String cb_zdy_xgh = "";
	public String cb_zx = "";
	public String cb_zx_xgh = "";
	public String cb_zxzly = "";
	public String cb_zxzly_qs = "";
	public String cb_zxzly_xgh = "";
	/**
	 * This field is paired with ccusernames, and jduserempids is paired with jdusernames in the
	 * same way. Each pair is two unrelated strings, and nothing here keeps the ids and names in
	 * step or checks that they hold the same number of entries.
	 */
	public String ccuserempids = "";
	public String ccusernames = "";
	/**
	 * The check time is kept as text. No date format is parsed or checked here, so the default ""
	 * is a valid state.
	 */
	public String checktime = "";
	/**
	 * The type is stored as text, so code that branches on it compares or parses the String. The
	 * default "" equals none of the digit values.
	 */
	public String checktype = "";
	public String customerid = "";
	public String frameno = "";
	public String id = "0"; // a new checklist: the forms read it as a number
	/**
	 * The insurance values are plain strings like everything else, with no date or yes/no type
	 * enforced. A freshly built object carries "" in all three.
	 */
	public String insurance_maturity = "";
	public String insurancecom = "";
	public String isntsinsurance = "";
	public String jduserempids = "";
	public String jdusernames = "";
	/**
	 * The five ltgh_ fields use as suffixes the same five tokens that prefix the per-position
	 * groups: bt, yh, yq, zh and zq.
	 */
	public String ltgh_bt = "";
	public String ltgh_yh = "";
	public String ltgh_yq = "";
	public String ltgh_zh = "";
	public String ltgh_zq = "";
	/**
	 * The ltjy_ group holds fourteen independent values, from ltjy_ghqmz through ltjy_ztyh, each
	 * defaulting to "".
	 */
	public String ltjy_ghqmz = "";
	public String ltjy_jcdph = "";
	public String ltjy_lggh = "";
	public String ltjy_lgxf = "";
	public String ltjy_lgyh = "";
	public String ltjy_ltgh = "";
	public String ltjy_ltxb = "";
	public String ltjy_myltjc = "";
	public String ltjy_scfb = "";
	public String ltjy_scpyh = "";
	public String ltjy_sldw = "";
	public String ltjy_sldwjc = "";
	public String ltjy_slhw = "";
	public String ltjy_ztyh = "";
	public String mobile = "";
	public String name = "";
	public String regno = "";
	public String remarks = "";
	public String ryl = "";
	public String sign_kfname = "";
	/**
	 * The yh_ group mirrors the bt_ group suffix for suffix, including the null-started yh_nf.
	 */
	public String yh_hw = "";
	public String yh_hw_dy16 = "";
	public String yh_hw_dy30 = "";
	public String yh_lg = "";
	public String yh_lg_bx = "";
	public String yh_lg_gs = "";
	public String yh_lg_yh = "";
	public String yh_ms = "";
	public String yh_ms_bt = "";
	public String yh_ms_dm = "";
	public String yh_ms_gb = "";
	public String yh_ms_jb = "";
	public String yh_ms_lh = "";
	public String yh_ms_ly = "";
	public String yh_ms_ss = "";
	public String yh_ms_tj = "";
	public String yh_ms_ymz = "";
	public String yh_ms_zfcw = "";
	public String yh_ms_zj = "";
	/**
	 * This field starts null, as bt_nf does. Readers must null-check it rather than test it only
	 * with isEmpty(), which would throw on the default.
	 */
	public String yh_nf = null;
	public String yh_qmz = "";
	public String yh_qmz_lh = "";
	public String yh_qmz_lq = "";
	public String yh_ty = "";
	public String yh_ty_pd = "";
	public String yh_ty_pg = "";
	public String yh_ty_sz = "";
	/**
	 * The yq_ group repeats the same 27-suffix layout as bt_ and yh_.
	 */
	public String yq_hw = "";
	public String yq_hw_dy16 = "";
	public String yq_hw_dy30 = "";
	public String yq_lg = "";
	public String yq_lg_bx = "";
	public String yq_lg_gs = "";
	public String yq_lg_yh = "";
	public String yq_ms = "";
	public String yq_ms_bt = "";
	public String yq_ms_dm = "";
	public String yq_ms_gb = "";
	public String yq_ms_jb = "";
	public String yq_ms_lh = "";
	public String yq_ms_ly = "";
	public String yq_ms_ss = "";
	public String yq_ms_tj = "";
	public String yq_ms_ymz = "";
	public String yq_ms_zfcw = "";
	public String yq_ms_zj = "";
	/**
	 * This field starts null like the other *_nf fields, so getYq_nf() on a new object returns
	 * null.
	 */
	public String yq_nf = null;
	public String yq_qmz = "";
	public String yq_qmz_lh = "";
	public String yq_qmz_lq = "";
	public String yq_ty = "";
	public String yq_ty_pd = "";
	public String yq_ty_pg = "";
	public String yq_ty_sz = "";
	/**
	 * The zh_ group repeats the 27-suffix layout.
	 */
	public String zh_hw = "";
	public String zh_hw_dy16 = "";
	public String zh_hw_dy30 = "";
	public String zh_lg = "";
	public String zh_lg_bx = "";
	public String zh_lg_gs = "";
	public String zh_lg_yh = "";
	public String zh_ms = "";
	public String zh_ms_bt = "";
	public String zh_ms_dm = "";
	public String zh_ms_gb = "";
	public String zh_ms_jb = "";
	public String zh_ms_lh = "";
	public String zh_ms_ly = "";
	public String zh_ms_ss = "";
	public String zh_ms_tj = "";
	public String zh_ms_ymz = "";
	public String zh_ms_zfcw = "";
	public String zh_ms_zj = "";
	/**
	 * This field starts null like the other *_nf fields.
	 */
	public String zh_nf = null;
	public String zh_qmz = "";
	public String zh_qmz_lh = "";
	public String zh_qmz_lq = "";
	public String zh_ty = "";
	public String zh_ty_pd = "";
	public String zh_ty_pg = "";
	public String zh_ty_sz = "";
	/**
	 * The zq_ group repeats the 27-suffix layout and closes the field list.
	 */
	public String zq_hw = "";
	public String zq_hw_dy16 = "";
	public String zq_hw_dy30 = "";
	public String zq_lg = "";
	public String zq_lg_bx = "";
	public String zq_lg_gs = "";
	public String zq_lg_yh = "";
	public String zq_ms = "";
	public String zq_ms_bt = "";
	public String zq_ms_dm = "";
	public String zq_ms_gb = "";
	public String zq_ms_jb = "";
	public String zq_ms_lh = "";
	public String zq_ms_ly = "";
	public String zq_ms_ss = "";
	public String zq_ms_tj = "";
	public String zq_ms_ymz = "";
	public String zq_ms_zfcw = "";
	public String zq_ms_zj = "";
	/**
	 * This field starts null like the other *_nf fields.
	 */
	public String zq_nf = null;
	public String zq_qmz = "";
	public String zq_qmz_lh = "";
	public String zq_qmz_lq = "";
	public String zq_ty = "";
	public String zq_ty_pd = "";
	public String zq_ty_pg = "";
	public String zq_ty_sz = "";

	/**
	 * Each getter returns the field exactly as stored, with no defaulting. A field that was
	 * assigned null, or that was missing from a deserialized stream, is returned as null even
	 * though its initializer is "".
	 */
	public String getBp_cd() {
		return bp_cd;
	}

	public String getBp_hbg() {
		return bp_hbg;
	}

	public String getBp_hdbl() {
		return bp_hdbl;
	}

	public String getBp_hg() {
		return bp_hg;
	}

	public String getBp_jg() {
		return bp_jg;
	}

	public String getBp_qdbl() {
		return bp_qdbl;
	}

	public String getBp_qg() {
		return bp_qg;
	}

	public String getBp_xlj() {
		return bp_xlj;
	}

	public String getBp_ycxq() {
		return bp_ycxq;
	}

	public String getBp_yhlg() {
		return bp_yhlg;
	}

	public String getBp_yhm() {
		return bp_yhm;
	}

	public String getBp_yhsj() {
		return bp_yhsj;
	}

	public String getBp_yhyzb() {
		return bp_yhyzb;
	}

	public String getBp_yqdd() {
		return bp_yqdd;
	}

	public String getBp_yqlg() {
		return bp_yqlg;
	}

	public String getBp_yqm() {
		return bp_yqm;
	}

	public String getBp_yqwd() {
		return bp_yqwd;
	}

	public String getBp_yqyzb() {
		return bp_yqyzb;
	}

	public String getBp_zcxq() {
		return bp_zcxq;
	}

	public String getBp_zhlg() {
		return bp_zhlg;
	}

	public String getBp_zhm() {
		return bp_zhm;
	}

	public String getBp_zhsj() {
		return bp_zhsj;
	}

	public String getBp_zhyzb() {
		return bp_zhyzb;
	}

	public String getBp_zqdd() {
		return bp_zqdd;
	}

	public String getBp_zqlg() {
		return bp_zqlg;
	}

	public String getBp_zqm() {
		return bp_zqm;
	}

	public String getBp_zqwd() {
		return bp_zqwd;
	}

	public String getBp_zqyzb() {
		return bp_zqyzb;
	}

	public String getBpwcj_4s() {
		return bpwcj_4s;
	}

	public String getBpwcj_bfb() {
		return bpwcj_bfb;
	}

	public String getBpwcj_bwx() {
		return bpwcj_bwx;
	}

	public String getBpwcj_bxxzl() {
		return bpwcj_bxxzl;
	}

	public String getBpwcj_dd() {
		return bpwcj_dd;
	}

	public String getBpwcj_jggg() {
		return bpwcj_jggg;
	}

	public String getBpwcj_kl() {
		return bpwcj_kl;
	}

	public String getBpwcj_msj() {
		return bpwcj_msj;
	}

	public String getBpwcj_pymd() {
		return bpwcj_pymd;
	}

	public String getBpwcj_xc() {
		return bpwcj_xc;
	}

	public String getBrandname() {
		return brandname;
	}

	public String getBt_hw() {
		return bt_hw;
	}

	public String getBt_hw_dy16() {
		return bt_hw_dy16;
	}

	public String getBt_hw_dy30() {
		return bt_hw_dy30;
	}

	public String getBt_lg() {
		return bt_lg;
	}

	public String getBt_lg_bx() {
		return bt_lg_bx;
	}

	public String getBt_lg_gs() {
		return bt_lg_gs;
	}

	public String getBt_lg_yh() {
		return bt_lg_yh;
	}

	public String getBt_ms() {
		return bt_ms;
	}

	public String getBt_ms_bt() {
		return bt_ms_bt;
	}

	public String getBt_ms_dm() {
		return bt_ms_dm;
	}

	public String getBt_ms_gb() {
		return bt_ms_gb;
	}

	public String getBt_ms_jb() {
		return bt_ms_jb;
	}

	public String getBt_ms_lh() {
		return bt_ms_lh;
	}

	public String getBt_ms_ly() {
		return bt_ms_ly;
	}

	public String getBt_ms_ss() {
		return bt_ms_ss;
	}

	public String getBt_ms_tj() {
		return bt_ms_tj;
	}

	public String getBt_ms_ymz() {
		return bt_ms_ymz;
	}

	public String getBt_ms_zfcw() {
		return bt_ms_zfcw;
	}

	public String getBt_ms_zj() {
		return bt_ms_zj;
	}

	/**
	 * This getter returns null on a new object, because bt_nf starts null.
	 */
	public String getBt_nf() {
		return bt_nf;
	}

	public String getBt_qmz() {
		return bt_qmz;
	}

	public String getBt_qmz_lh() {
		return bt_qmz_lh;
	}

	public String getBt_qmz_lq() {
		return bt_qmz_lq;
	}

	public String getBt_ty() {
		return bt_ty;
	}

	public String getBt_ty_pd() {
		return bt_ty_pd;
	}

	public String getBt_ty_pg() {
		return bt_ty_pg;
	}

	public String getBt_ty_sz() {
		return bt_ty_sz;
	}

	public String getCarid() {
		return carid;
	}

	/**
	 * The argument is stored without any check, so null or any text replaces the "" default and is
	 * later returned by getCarid as given.
	 */
	public void setCarid(String carid) {
		this.carid = carid;
	}

	public String getCarmile() {
		return carmile;
	}

	public String getCb_aqd() {
		return cb_aqd;
	}

	public String getCb_bssy() {
		return cb_bssy;
	}

	public String getCb_bssy_qs() {
		return cb_bssy_qs;
	}

	public String getCb_bssy_xgh() {
		return cb_bssy_xgh;
	}

	public String getCb_bsx() {
		return cb_bsx;
	}

	public String getCb_bsx_ly() {
		return cb_bsx_ly;
	}

	public String getCb_bsx_wbss() {
		return cb_bsx_wbss;
	}

	public String getCb_dg() {
		return cb_dg;
	}

	public String getCb_dg_bxxsh() {
		return cb_dg_bxxsh;
	}

	public String getCb_dg_dpsh() {
		return cb_dg_dpsh;
	}

	public String getCb_dg_jgd() {
		return cb_dg_jgd;
	}

	public String getCb_dg_pzd() {
		return cb_dg_pzd;
	}

	public String getCb_dg_qxjgd() {
		return cb_dg_qxjgd;
	}

	public String getCb_dg_skd() {
		return cb_dg_skd;
	}

	public String getCb_dg_wd() {
		return cb_dg_wd;
	}

	public String getCb_dg_xlgz() {
		return cb_dg_xlgz;
	}

	public String getCb_dg_ygd() {
		return cb_dg_ygd;
	}

	public String getCb_dg_zxd() {
		return cb_dg_zxd;
	}

	public String getCb_dnjc() {
		return cb_dnjc;
	}

	public String getCb_fdj() {
		return cb_fdj;
	}

	public String getCb_fdj_llqy() {
		return cb_fdj_llqy;
	}

	public String getCb_fdj_ly() {
		return cb_fdj_ly;
	}

	public String getCb_fdj_wbss() {
		return cb_fdj_wbss;
	}

	public String getCb_fdjkqlx() {
		return cb_fdjkqlx;
	}

	public String getCb_fdjkqlx_xgh() {
		return cb_fdjkqlx_xgh;
	}

	public String getCb_fxj() {
		return cb_fxj;
	}

	public String getCb_fxj_ly() {
		return cb_fxj_ly;
	}

	public String getCb_fxj_ps() {
		return cb_fxj_ps;
	}

	public String getCb_fxj_sk() {
		return cb_fxj_sk;
	}

	public String getCb_hhs() {
		return cb_hhs;
	}

	public String getCb_hhs_xgh() {
		return cb_hhs_xgh;
	}

	public String getCb_jy() {
		return cb_jy;
	}

	public String getCb_jy_qs() {
		return cb_jy_qs;
	}

	public String getCb_jy_xgh() {
		return cb_jy_xgh;
	}

	public String getCb_jzq() {
		return cb_jzq;
	}

	public String getCb_jzq_fctsh() {
		return cb_jzq_fctsh;
	}

	public String getCb_jzq_jcqsh() {
		return cb_jzq_jcqsh;
	}

	public String getCb_jzq_sh() {
		return cb_jzq_sh;
	}

	public String getCb_jzq_yh() {
		return cb_jzq_yh;
	}

	public String getCb_jzq_yq() {
		return cb_jzq_yq;
	}

	public String getCb_jzq_zh() {
		return cb_jzq_zh;
	}

	public String getCb_jzq_zq() {
		return cb_jzq_zq;
	}

	public String getCb_ktlx() {
		return cb_ktlx;
	}

	public String getCb_ktlx_xgh() {
		return cb_ktlx_xgh;
	}

	public String getCb_lb() {
		return cb_lb;
	}

	public String getCb_lqy() {
		return cb_lqy;
	}

	public String getCb_lqy_qs() {
		return cb_lqy_qs;
	}

	public String getCb_lqy_xgh() {
		return cb_lqy_xgh;
	}

	public String getCb_lqy_xl() {
		return cb_lqy_xl;
	}

	public String getCb_mhq() {
		return cb_mhq;
	}

	public String getCb_pd() {
		return cb_pd;
	}

	public String getCb_pd_fdj() {
		return cb_pd_fdj;
	}

	public String getCb_pd_kt() {
		return cb_pd_kt;
	}

	public String getCb_pd_xgh() {
		return cb_pd_xgh;
	}

	public String getCb_pd_zx() {
		return cb_pd_zx;
	}

	public String getCb_psyg() {
		return cb_psyg;
	}

	public String getCb_psyg_bls() {
		return cb_psyg_bls;
	}

	public String getCb_psyg_bps() {
		return cb_psyg_bps;
	}

	public String getCb_psyg_lh() {
		return cb_psyg_lh;
	}

	public String getCb_psyg_ps() {
		return cb_psyg_ps;
	}

	public String getCb_psyg_xtj() {
		return cb_psyg_xtj;
	}

	public String getCb_psyg_ygp() {
		return cb_psyg_ygp;
	}

	public String getCb_qhq() {
		return cb_qhq;
	}

	public String getCb_qhq_hq() {
		return cb_qhq_hq;
	}

	public String getCb_qhq_ly() {
		return cb_qhq_ly;
	}

	public String getCb_qhq_qq() {
		return cb_qhq_qq;
	}

	public String getCb_qhq_wbss() {
		return cb_qhq_wbss;
	}

	public String getCb_sdc() {
		return cb_sdc;
	}

	public String getCb_sdc_xgh() {
		return cb_sdc_xgh;
	}

	public String getCb_sjzj() {
		return cb_sjzj;
	}

	public String getCb_xcrg() {
		return cb_xcrg;
	}

	public String getCb_xcrg_bx() {
		return cb_xcrg_bx;
	}

	public String getCb_xcrg_lh() {
		return cb_xcrg_lh;
	}

	public String getCb_xcrg_ps() {
		return cb_xcrg_ps;
	}

	public String getCb_xcrg_xl() {
		return cb_xcrg_xl;
	}

	public String getCb_xcrg_yh() {
		return cb_xcrg_yh;
	}

	public String getCb_xcrg_yq() {
		return cb_xcrg_yq;
	}

	public String getCb_xcrg_zh() {
		return cb_xcrg_zh;
	}

	public String getCb_xcrg_zq() {
		return cb_xcrg_zq;
	}

	public String getCb_xgzj() {
		return cb_xgzj;
	}

	public String getCb_xgzj_bx() {
		return cb_xgzj_bx;
	}

	public String getCb_xgzj_ps() {
		return cb_xgzj_ps;
	}

	public String getCb_xgzj_sk() {
		return cb_xgzj_sk;
	}

	public String getCb_yb() {
		return cb_yb;
	}

	public String getCb_zczd() {
		return cb_zczd;
	}

	public String getCb_zczd_zdlbz() {
		return cb_zczd_zdlbz;
	}

	public String getCb_zczd_zdsx() {
		return cb_zczd_zdsx;
	}

	public String getCb_zdpp() {
		return cb_zdpp;
	}

	public String getCb_zdpp_gdms() {
		return cb_zdpp_gdms;
	}

	public String getCb_zdpp_hzdp() {
		return cb_zdpp_hzdp;
	}

	public String getCb_zdpp_hzdpan() {
		return cb_zdpp_hzdpan;
	}

	public String getCb_zdpp_qzdp() {
		return cb_zdpp_qzdp;
	}

	public String getCb_zdpp_qzdpan() {
		return cb_zdpp_qzdpan;
	}

	public String getCb_zdpp_yx() {
		return cb_zdpp_yx;
	}

	public String getCb_zdpp_zdlbz() {
		return cb_zdpp_zdlbz;
	}

	public String getCb_zdy() {
		return cb_zdy;
	}

	public String getCb_zdy_qs() {
		return cb_zdy_qs;
	}

	public String getCb_zdy_xgh() {
		return cb_zdy_xgh;
	}

	public String getCb_zx() {
		return cb_zx;
	}

	public String getCb_zx_xgh() {
		return cb_zx_xgh;
	}

	public String getCb_zxzly() {
		return cb_zxzly;
	}

	public String getCb_zxzly_qs() {
		return cb_zxzly_qs;
	}

	public String getCb_zxzly_xgh() {
		return cb_zxzly_xgh;
	}

	/**
	 * The whole stored string is returned as a single value. This class does not split it into
	 * separate ids.
	 */
	public String getCcuserempids() {
		return ccuserempids;
	}

	public String getCcusernames() {
		return ccusernames;
	}

	public String getChecktime() {
		return checktime;
	}

	/**
	 * The value comes back exactly as stored. A new object returns "", which matches none of the
	 * digit values.
	 */
	public String getChecktype() {
		return checktype;
	}

	public String getCustomerid() {
		return customerid;
	}

	/**
	 * Like setCarid, this stores the argument unchecked, so a null argument makes getCustomerid
	 * return null.
	 */
	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public String getFrameno() {
		return frameno;
	}

	/**
	 * The value is returned as text. A non-numeric value is passed through unchanged, so any
	 * conversion and its error handling belong to the caller.
	 */
	public String getId() {
		return id;
	}

	public String getInsurance_maturity() {
		return insurance_maturity;
	}

	public String getInsurancecom() {
		return insurancecom;
	}

	public String getIsntsinsurance() {
		return isntsinsurance;
	}

	public String getJduserempids() {
		return jduserempids;
	}

	public String getJdusernames() {
		return jdusernames;
	}

	public String getLtgh_bt() {
		return ltgh_bt;
	}

	public String getLtgh_yh() {
		return ltgh_yh;
	}

	public String getLtgh_yq() {
		return ltgh_yq;
	}

	public String getLtgh_zh() {
		return ltgh_zh;
	}

	public String getLtgh_zq() {
		return ltgh_zq;
	}

	public String getLtjy_ghqmz() {
		return ltjy_ghqmz;
	}

	public String getLtjy_jcdph() {
		return ltjy_jcdph;
	}

	public String getLtjy_lggh() {
		return ltjy_lggh;
	}

	public String getLtjy_lgxf() {
		return ltjy_lgxf;
	}

	public String getLtjy_lgyh() {
		return ltjy_lgyh;
	}

	public String getLtjy_ltgh() {
		return ltjy_ltgh;
	}

	public String getLtjy_ltxb() {
		return ltjy_ltxb;
	}

	public String getLtjy_myltjc() {
		return ltjy_myltjc;
	}

	public String getLtjy_scfb() {
		return ltjy_scfb;
	}

	public String getLtjy_scpyh() {
		return ltjy_scpyh;
	}

	public String getLtjy_sldw() {
		return ltjy_sldw;
	}

	public String getLtjy_sldwjc() {
		return ltjy_sldwjc;
	}

	public String getLtjy_slhw() {
		return ltjy_slhw;
	}

	public String getLtjy_ztyh() {
		return ltjy_ztyh;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getRegno() {
		return regno;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getRyl() {
		return ryl;
	}

	public String getSign_kfname() {
		return sign_kfname;
	}

	public String getYh_hw() {
		return yh_hw;
	}

	public String getYh_hw_dy16() {
		return yh_hw_dy16;
	}

	public String getYh_hw_dy30() {
		return yh_hw_dy30;
	}

	public String getYh_lg() {
		return yh_lg;
	}

	public String getYh_lg_bx() {
		return yh_lg_bx;
	}

	public String getYh_lg_gs() {
		return yh_lg_gs;
	}

	public String getYh_lg_yh() {
		return yh_lg_yh;
	}

	public String getYh_ms() {
		return yh_ms;
	}

	public String getYh_ms_bt() {
		return yh_ms_bt;
	}

	public String getYh_ms_dm() {
		return yh_ms_dm;
	}

	public String getYh_ms_gb() {
		return yh_ms_gb;
	}

	public String getYh_ms_jb() {
		return yh_ms_jb;
	}

	public String getYh_ms_lh() {
		return yh_ms_lh;
	}

	public String getYh_ms_ly() {
		return yh_ms_ly;
	}

	public String getYh_ms_ss() {
		return yh_ms_ss;
	}

	public String getYh_ms_tj() {
		return yh_ms_tj;
	}

	public String getYh_ms_ymz() {
		return yh_ms_ymz;
	}

	public String getYh_ms_zfcw() {
		return yh_ms_zfcw;
	}

	public String getYh_ms_zj() {
		return yh_ms_zj;
	}

	/**
	 * This getter can return null, because yh_nf starts null.
	 */
	public String getYh_nf() {
		return yh_nf;
	}

	public String getYh_qmz() {
		return yh_qmz;
	}

	public String getYh_qmz_lh() {
		return yh_qmz_lh;
	}

	public String getYh_qmz_lq() {
		return yh_qmz_lq;
	}

	public String getYh_ty() {
		return yh_ty;
	}

	public String getYh_ty_pd() {
		return yh_ty_pd;
	}

	public String getYh_ty_pg() {
		return yh_ty_pg;
	}

	public String getYh_ty_sz() {
		return yh_ty_sz;
	}

	public String getYq_hw() {
		return yq_hw;
	}

	public String getYq_hw_dy16() {
		return yq_hw_dy16;
	}

	public String getYq_hw_dy30() {
		return yq_hw_dy30;
	}

	public String getYq_lg() {
		return yq_lg;
	}

	public String getYq_lg_bx() {
		return yq_lg_bx;
	}

	public String getYq_lg_gs() {
		return yq_lg_gs;
	}

	public String getYq_lg_yh() {
		return yq_lg_yh;
	}

	public String getYq_ms() {
		return yq_ms;
	}

	public String getYq_ms_bt() {
		return yq_ms_bt;
	}

	public String getYq_ms_dm() {
		return yq_ms_dm;
	}

	public String getYq_ms_gb() {
		return yq_ms_gb;
	}

	public String getYq_ms_jb() {
		return yq_ms_jb;
	}

	public String getYq_ms_lh() {
		return yq_ms_lh;
	}

	public String getYq_ms_ly() {
		return yq_ms_ly;
	}

	public String getYq_ms_ss() {
		return yq_ms_ss;
	}

	public String getYq_ms_tj() {
		return yq_ms_tj;
	}

	public String getYq_ms_ymz() {
		return yq_ms_ymz;
	}

	public String getYq_ms_zfcw() {
		return yq_ms_zfcw;
	}

	public String getYq_ms_zj() {
		return yq_ms_zj;
	}

	/**
	 * This getter can return null, because yq_nf starts null.
	 */
	public String getYq_nf() {
		return yq_nf;
	}

	public String getYq_qmz() {
		return yq_qmz;
	}

	public String getYq_qmz_lh() {
		return yq_qmz_lh;
	}

	public String getYq_qmz_lq() {
		return yq_qmz_lq;
	}

	public String getYq_ty() {
		return yq_ty;
	}

	public String getYq_ty_pd() {
		return yq_ty_pd;
	}

	public String getYq_ty_pg() {
		return yq_ty_pg;
	}

	public String getYq_ty_sz() {
		return yq_ty_sz;
	}

	public String getZh_hw() {
		return zh_hw;
	}

	public String getZh_hw_dy16() {
		return zh_hw_dy16;
	}

	public String getZh_hw_dy30() {
		return zh_hw_dy30;
	}

	public String getZh_lg() {
		return zh_lg;
	}

	public String getZh_lg_bx() {
		return zh_lg_bx;
	}

	public String getZh_lg_gs() {
		return zh_lg_gs;
	}

	public String getZh_lg_yh() {
		return zh_lg_yh;
	}

	public String getZh_ms() {
		return zh_ms;
	}

	public String getZh_ms_bt() {
		return zh_ms_bt;
	}

	public String getZh_ms_dm() {
		return zh_ms_dm;
	}

	public String getZh_ms_gb() {
		return zh_ms_gb;
	}

	public String getZh_ms_jb() {
		return zh_ms_jb;
	}

	public String getZh_ms_lh() {
		return zh_ms_lh;
	}

	public String getZh_ms_ly() {
		return zh_ms_ly;
	}

	public String getZh_ms_ss() {
		return zh_ms_ss;
	}

	public String getZh_ms_tj() {
		return zh_ms_tj;
	}

	public String getZh_ms_ymz() {
		return zh_ms_ymz;
	}

	public String getZh_ms_zfcw() {
		return zh_ms_zfcw;
	}

	public String getZh_ms_zj() {
		return zh_ms_zj;
	}

	/**
	 * This getter can return null, because zh_nf starts null.
	 */
	public String getZh_nf() {
		return zh_nf;
	}

	public String getZh_qmz() {
		return zh_qmz;
	}

	public String getZh_qmz_lh() {
		return zh_qmz_lh;
	}

	public String getZh_qmz_lq() {
		return zh_qmz_lq;
	}

	public String getZh_ty() {
		return zh_ty;
	}

	public String getZh_ty_pd() {
		return zh_ty_pd;
	}

	public String getZh_ty_pg() {
		return zh_ty_pg;
	}

	public String getZh_ty_sz() {
		return zh_ty_sz;
	}

	public String getZq_hw() {
		return zq_hw;
	}

	public String getZq_hw_dy16() {
		return zq_hw_dy16;
	}

	public String getZq_hw_dy30() {
		return zq_hw_dy30;
	}

	public String getZq_lg() {
		return zq_lg;
	}

	public String getZq_lg_bx() {
		return zq_lg_bx;
	}

	public String getZq_lg_gs() {
		return zq_lg_gs;
	}

	public String getZq_lg_yh() {
		return zq_lg_yh;
	}

	public String getZq_ms() {
		return zq_ms;
	}

	public String getZq_ms_bt() {
		return zq_ms_bt;
	}

	public String getZq_ms_dm() {
		return zq_ms_dm;
	}

	public String getZq_ms_gb() {
		return zq_ms_gb;
	}

	public String getZq_ms_jb() {
		return zq_ms_jb;
	}

	public String getZq_ms_lh() {
		return zq_ms_lh;
	}

	public String getZq_ms_ly() {
		return zq_ms_ly;
	}

	public String getZq_ms_ss() {
		return zq_ms_ss;
	}

	public String getZq_ms_tj() {
		return zq_ms_tj;
	}

	public String getZq_ms_ymz() {
		return zq_ms_ymz;
	}

	public String getZq_ms_zfcw() {
		return zq_ms_zfcw;
	}

	public String getZq_ms_zj() {
		return zq_ms_zj;
	}

	/**
	 * This getter can return null, because zq_nf starts null.
	 */
	public String getZq_nf() {
		return zq_nf;
	}

	public String getZq_qmz() {
		return zq_qmz;
	}

	public String getZq_qmz_lh() {
		return zq_qmz_lh;
	}

	public String getZq_qmz_lq() {
		return zq_qmz_lq;
	}

	public String getZq_ty() {
		return zq_ty;
	}

	public String getZq_ty_pd() {
		return zq_ty_pd;
	}

	public String getZq_ty_pg() {
		return zq_ty_pg;
	}

	/**
	 * This is the last of the getters. The class defines no equals, hashCode or toString, so two
	 * checklists holding identical values compare unequal with equals and print in the default
	 * Object form.
	 */
	public String getZq_ty_sz() {
		return zq_ty_sz;
	}

}
