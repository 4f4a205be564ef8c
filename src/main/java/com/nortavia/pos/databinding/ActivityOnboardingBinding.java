/*
 * Gives typed references to the views that bind looks up by id in the activity_onboarding layout
 * resource, kept together with the root view. inflate builds the view tree from that layout,
 * attaches it to a parent if asked, and hands the root to bind. bind finds each required id under
 * the root in a fixed order and, only when every lookup succeeds, calls the private constructor to
 * store the views in final fields. The first id that cannot be found stops the process with a
 * NullPointerException naming it, so a caller gets either a fully populated object or none at all.
 * Instances share no state; each call builds a fresh binding over the views it receives.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;

/**
 * Implements ViewBinding, whose contract is the getRoot method. The class is final and its only
 * constructor is private, so the static inflate and bind methods are the only ways to get an
 * instance. Every instance is therefore built from views that bind has already checked.
 */
public final class ActivityOnboardingBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. It holds the same view object that bind received,
   * cast to FrameLayout, so it is the top of the tree that every public field below lives in.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * First of the public view fields. Each one is final and is set once by the constructor to a
   * view that bind has already checked for null, so none of them is ever null and none can be
   * replaced. Fields, constructor parameters, assignments and bind lookups are all kept in the
   * same name order, which makes a missing or misplaced entry easy to spot.
   */
  @NonNull
  public final LinearLayout boxAccPass;

  @NonNull
  public final LinearLayout boxCity;

  @NonNull
  public final LinearLayout boxDynamicGatewayTabs;

  @NonNull
  public final LinearLayout boxMode;

  @NonNull
  public final LinearLayout boxOwner;

  @NonNull
  public final LinearLayout boxPass;

  @NonNull
  public final LinearLayout boxPhone;

  @NonNull
  public final LinearLayout boxPlanGateways;

  @NonNull
  public final LinearLayout boxShop;

  /**
   * The MaterialButton fields expose the Material component API directly, so callers need no cast.
   * If the view with this id in the layout is not a MaterialButton, bind fails with a
   * ClassCastException at the lookup instead of returning a binding.
   */
  @NonNull
  public final MaterialButton btnAlreadyMember;

  @NonNull
  public final MaterialButton btnBannedRefresh;

  @NonNull
  public final MaterialButton btnBannedWa;

  @NonNull
  public final MaterialButton btnDetailsBack;

  @NonNull
  public final MaterialButton btnDetailsNext;

  @NonNull
  public final MaterialButton btnModeCafe;

  @NonNull
  public final MaterialButton btnModeRetail;

  @NonNull
  public final MaterialButton btnOpenApp;

  @NonNull
  public final MaterialButton btnPaid;

  @NonNull
  public final MaterialButton btnPay;

  @NonNull
  public final MaterialButton btnPayBrowser;

  @NonNull
  public final MaterialButton btnPayClose;

  @NonNull
  public final MaterialButton btnPayRetry;

  /**
   * Unlike most btn fields, this one is typed TextView, so callers get only the TextView API. The
   * lookup succeeds for any TextView subclass in the layout, including buttons, because the check
   * at bind is only against TextView.
   */
  @NonNull
  public final TextView btnPendingClose;

  @NonNull
  public final MaterialButton btnPendingData;

  @NonNull
  public final MaterialButton btnRefresh;

  @NonNull
  public final MaterialButton btnStart;

  /**
   * btnStep2Back and btnStep3Back are typed FrameLayout rather than as buttons. Code that reacts
   * to them must use the plain View listener API on the container, since no button methods are
   * available through these fields.
   */
  @NonNull
  public final FrameLayout btnStep2Back;

  @NonNull
  public final FrameLayout btnStep3Back;

  /**
   * Typed ImageView, so callers can swap the drawable or handle clicks, but only ImageView methods
   * are reachable without a cast.
   */
  @NonNull
  public final ImageView btnToggleAccPass;

  @NonNull
  public final ImageView btnTogglePin;

  @NonNull
  public final MaterialButton btnWa;

  @NonNull
  public final LinearLayout cardModeCafe;

  @NonNull
  public final LinearLayout cardModeRetail;

  /**
   * The chip fields follow the character-by-character name order used throughout: chip12 sits
   * between chip1 and chip2 because '1' sorts before '2'. New fields must keep that order if they
   * are to stay in step with the constructor and bind.
   */
  @NonNull
  public final MaterialButton chip1;

  @NonNull
  public final MaterialButton chip12;

  @NonNull
  public final MaterialButton chip2;

  @NonNull
  public final MaterialButton chip3;

  @NonNull
  public final MaterialButton chip4;

  @NonNull
  public final MaterialButton chip5;

  @NonNull
  public final MaterialButton chip6;

  /**
   * chipPayBank, chipPayEp and chipPayJc share the chip prefix but are typed TextView, not
   * MaterialButton like chip1 to chip12. Code must not treat the two groups as interchangeable.
   */
  @NonNull
  public final TextView chipPayBank;

  @NonNull
  public final TextView chipPayEp;

  @NonNull
  public final TextView chipPayJc;

  @NonNull
  public final FrameLayout doneHeroCircle;

  /**
   * Typed as plain View, so only the base View API is available. At bind, any view class with this
   * id passes the lookup, and only its absence can fail it.
   */
  @NonNull
  public final View donePingRing;

  /**
   * dot1 through dot6 are six separate plain View fields, not an array. Code that walks them in
   * sequence has to list each field by name.
   */
  @NonNull
  public final View dot1;

  @NonNull
  public final View dot2;

  @NonNull
  public final View dot3;

  @NonNull
  public final View dot4;

  @NonNull
  public final View dot5;

  @NonNull
  public final View dot6;

  /**
   * The ed fields are TextInputEditText, so their text is read and written through the EditText
   * API. The binding holds the views only and keeps no copy of their contents.
   */
  @NonNull
  public final TextInputEditText edAccPass;

  @NonNull
  public final TextInputEditText edAccPass2;

  @NonNull
  public final TextInputEditText edCity;

  @NonNull
  public final TextInputEditText edEmail;

  @NonNull
  public final TextInputEditText edOwner;

  @NonNull
  public final TextInputEditText edPass;

  @NonNull
  public final TextInputEditText edPass2;

  @NonNull
  public final TextInputEditText edPaySender;

  @NonNull
  public final TextInputEditText edPayTid;

  @NonNull
  public final TextInputEditText edPhone;

  @NonNull
  public final TextInputEditText edShop;

  @NonNull
  public final FrameLayout icoModeCafe;

  @NonNull
  public final FrameLayout icoModeRetail;

  @NonNull
  public final ImageView imgBannedHero;

  /**
   * Typed MaterialButtonToggleGroup. btnModeCafe and btnModeRetail are looked up on their own, so
   * the binding gives direct access to those buttons as well as to this group.
   */
  @NonNull
  public final MaterialButtonToggleGroup modeGroup;

  @NonNull
  public final LinearLayout panelPayCard;

  @NonNull
  public final LinearLayout panelPayEp;

  @NonNull
  public final LinearLayout panelPayJc;

  /**
   * One of two ProgressBar fields. stepProgress, further down, is a separate instance, so updating
   * one never changes the other.
   */
  @NonNull
  public final ProgressBar payProgress;

  /**
   * Holds the WebView that layout inflation created. The binding calls nothing on it, so loading
   * content and managing its lifecycle are left entirely to whoever holds the binding.
   */
  @NonNull
  public final WebView payWeb;

  @NonNull
  public final View pendingSpinnerRing;

  @NonNull
  public final LinearLayout plansBox;

  @NonNull
  public final LinearLayout rowCardIban;

  @NonNull
  public final LinearLayout rowEpIban;

  @NonNull
  public final LinearLayout rowJcIban;

  @NonNull
  public final LinearLayout rowPayBank;

  @NonNull
  public final LinearLayout rowPayEp;

  @NonNull
  public final LinearLayout rowPayJc;

  @NonNull
  public final LinearLayout rowStaticGatewayTabs;

  /**
   * The step container fields are not all the same type: stepBanned is a FrameLayout; stepDetails,
   * stepDone, stepPending and stepWelcome are ScrollViews; stepPay and stepPlan are LinearLayouts.
   * Code that handles them together has to use their common View type.
   */
  @NonNull
  public final FrameLayout stepBanned;

  /**
   * Typed ScrollView, so scrolling methods such as scrollTo are reachable directly. The lookup at
   * bind fails with a ClassCastException if the layout changes this container to another class.
   */
  @NonNull
  public final ScrollView stepDetails;

  @NonNull
  public final ScrollView stepDone;

  @NonNull
  public final LinearLayout stepPay;

  @NonNull
  public final ScrollView stepPending;

  @NonNull
  public final LinearLayout stepPlan;

  @NonNull
  public final ProgressBar stepProgress;

  @NonNull
  public final ScrollView stepWelcome;

  /**
   * The txt fields are TextViews. As with every other field, each is final and non-null for the
   * life of the binding object.
   */
  @NonNull
  public final TextView txtBannedAppName;

  @NonNull
  public final TextView txtBannedHeadline;

  @NonNull
  public final TextView txtBannedReason;

  @NonNull
  public final TextView txtBannedSubtitle;

  @NonNull
  public final TextView txtBreak;

  @NonNull
  public final TextView txtCardAccountNumber;

  @NonNull
  public final TextView txtCardAccountTitle;

  @NonNull
  public final TextView txtCardAmount;

  @NonNull
  public final TextView txtCardBadge;

  @NonNull
  public final TextView txtCardIban;

  @NonNull
  public final TextView txtCardStep1;

  @NonNull
  public final TextView txtCardStep2;

  @NonNull
  public final TextView txtCardStep3;

  @NonNull
  public final TextView txtCardSubtitle;

  @NonNull
  public final TextView txtDetailHint;

  @NonNull
  public final TextView txtDetailIcon;

  @NonNull
  public final TextView txtDetailStep;

  @NonNull
  public final TextView txtDetailSub;

  @NonNull
  public final TextView txtDetailTitle;

  @NonNull
  public final TextView txtDetailsError;

  @NonNull
  public final TextView txtDoneActivatedOn;

  @NonNull
  public final TextView txtDoneDaysChip;

  @NonNull
  public final TextView txtDoneMode;

  @NonNull
  public final TextView txtDonePlan;

  @NonNull
  public final TextView txtDoneSub;

  @NonNull
  public final TextView txtDoneTier;

  @NonNull
  public final TextView txtDoneValidUntil;

  @NonNull
  public final TextView txtEpAccountTitle;

  @NonNull
  public final TextView txtEpAmount;

  @NonNull
  public final TextView txtEpBadge;

  @NonNull
  public final TextView txtEpIban;

  @NonNull
  public final TextView txtEpNumberLabel;

  @NonNull
  public final TextView txtEpRef;

  @NonNull
  public final TextView txtEpStep1;

  @NonNull
  public final TextView txtEpStep2;

  @NonNull
  public final TextView txtEpStep3;

  @NonNull
  public final TextView txtEpSubtitle;

  @NonNull
  public final TextView txtEpWalletNumber;

  @NonNull
  public final TextView txtJcAccountTitle;

  @NonNull
  public final TextView txtJcAmount;

  @NonNull
  public final TextView txtJcBadge;

  @NonNull
  public final TextView txtJcIban;

  @NonNull
  public final TextView txtJcNumberLabel;

  @NonNull
  public final TextView txtJcRef;

  @NonNull
  public final TextView txtJcStep1;

  @NonNull
  public final TextView txtJcStep2;

  @NonNull
  public final TextView txtJcStep3;

  @NonNull
  public final TextView txtJcSubtitle;

  @NonNull
  public final TextView txtJcWalletNumber;

  @NonNull
  public final TextView txtPayAmount;

  @NonNull
  public final TextView txtPayError;

  @NonNull
  public final TextView txtPayMeta;

  @NonNull
  public final TextView txtPayOrderPill;

  @NonNull
  public final TextView txtPaySub;

  @NonNull
  public final TextView txtPayTitle;

  @NonNull
  public final TextView txtPendingAmount;

  @NonNull
  public final TextView txtPendingBadge;

  @NonNull
  public final TextView txtPendingCheck;

  @NonNull
  public final TextView txtPendingMsg;

  @NonNull
  public final TextView txtPendingOrder;

  @NonNull
  public final TextView txtPendingOrderNo;

  @NonNull
  public final TextView txtPendingPlan;

  @NonNull
  public final TextView txtPendingShop;

  @NonNull
  public final TextView txtPendingTid;

  @NonNull
  public final TextView txtPendingTitle;

  @NonNull
  public final TextView txtPlanError;

  @NonNull
  public final TextView txtPlanSub;

  @NonNull
  public final TextView txtStep;

  @NonNull
  public final TextView txtTabBank;

  @NonNull
  public final TextView txtTabEp;

  @NonNull
  public final TextView txtTabJc;

  /**
   * Last of the TextView fields. Its position fixes where it appears among the constructor
   * parameters and the arguments passed at construction.
   */
  @NonNull
  public final TextView txtTotal;

  /**
   * welcomeFloatCard1 and welcomeFloatCard2 are distinct LinearLayout fields with nothing in the
   * binding that links them.
   */
  @NonNull
  public final LinearLayout welcomeFloatCard1;

  /**
   * Last field. It matches the last constructor parameter, the last assignment and the last lookup
   * in bind, and all four must move together if a view is added after it.
   */
  @NonNull
  public final LinearLayout welcomeFloatCard2;

  /**
   * Private, so it is reached only from bind after every lookup has succeeded. Many parameters
   * share a type (dozens of TextViews, several LinearLayouts), so swapping two arguments of the
   * same type at the call site would still compile but bind the wrong views to the fields.
   * Parameter order must match the argument list in bind exactly.
   */
  private ActivityOnboardingBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout boxAccPass, @NonNull LinearLayout boxCity,
      @NonNull LinearLayout boxDynamicGatewayTabs, @NonNull LinearLayout boxMode,
      @NonNull LinearLayout boxOwner, @NonNull LinearLayout boxPass, @NonNull LinearLayout boxPhone,
      @NonNull LinearLayout boxPlanGateways, @NonNull LinearLayout boxShop,
      @NonNull MaterialButton btnAlreadyMember, @NonNull MaterialButton btnBannedRefresh,
      @NonNull MaterialButton btnBannedWa, @NonNull MaterialButton btnDetailsBack,
      @NonNull MaterialButton btnDetailsNext, @NonNull MaterialButton btnModeCafe,
      @NonNull MaterialButton btnModeRetail, @NonNull MaterialButton btnOpenApp,
      @NonNull MaterialButton btnPaid, @NonNull MaterialButton btnPay,
      @NonNull MaterialButton btnPayBrowser, @NonNull MaterialButton btnPayClose,
      @NonNull MaterialButton btnPayRetry, @NonNull TextView btnPendingClose,
      @NonNull MaterialButton btnPendingData, @NonNull MaterialButton btnRefresh,
      @NonNull MaterialButton btnStart, @NonNull FrameLayout btnStep2Back,
      @NonNull FrameLayout btnStep3Back, @NonNull ImageView btnToggleAccPass,
      @NonNull ImageView btnTogglePin, @NonNull MaterialButton btnWa,
      @NonNull LinearLayout cardModeCafe, @NonNull LinearLayout cardModeRetail,
      @NonNull MaterialButton chip1, @NonNull MaterialButton chip12, @NonNull MaterialButton chip2,
      @NonNull MaterialButton chip3, @NonNull MaterialButton chip4, @NonNull MaterialButton chip5,
      @NonNull MaterialButton chip6, @NonNull TextView chipPayBank, @NonNull TextView chipPayEp,
      @NonNull TextView chipPayJc, @NonNull FrameLayout doneHeroCircle,
      @NonNull View donePingRing, @NonNull View dot1, @NonNull View dot2, @NonNull View dot3,
      @NonNull View dot4, @NonNull View dot5, @NonNull View dot6,
      @NonNull TextInputEditText edAccPass, @NonNull TextInputEditText edAccPass2,
      @NonNull TextInputEditText edCity, @NonNull TextInputEditText edEmail,
      @NonNull TextInputEditText edOwner, @NonNull TextInputEditText edPass,
      @NonNull TextInputEditText edPass2, @NonNull TextInputEditText edPaySender,
      @NonNull TextInputEditText edPayTid, @NonNull TextInputEditText edPhone,
      @NonNull TextInputEditText edShop, @NonNull FrameLayout icoModeCafe,
      @NonNull FrameLayout icoModeRetail, @NonNull ImageView imgBannedHero,
      @NonNull MaterialButtonToggleGroup modeGroup, @NonNull LinearLayout panelPayCard,
      @NonNull LinearLayout panelPayEp, @NonNull LinearLayout panelPayJc,
      @NonNull ProgressBar payProgress, @NonNull WebView payWeb,
      @NonNull View pendingSpinnerRing, @NonNull LinearLayout plansBox,
      @NonNull LinearLayout rowCardIban, @NonNull LinearLayout rowEpIban,
      @NonNull LinearLayout rowJcIban, @NonNull LinearLayout rowPayBank,
      @NonNull LinearLayout rowPayEp, @NonNull LinearLayout rowPayJc,
      @NonNull LinearLayout rowStaticGatewayTabs, @NonNull FrameLayout stepBanned,
      @NonNull ScrollView stepDetails, @NonNull ScrollView stepDone,
      @NonNull LinearLayout stepPay, @NonNull ScrollView stepPending,
      @NonNull LinearLayout stepPlan, @NonNull ProgressBar stepProgress,
      @NonNull ScrollView stepWelcome, @NonNull TextView txtBannedAppName,
      @NonNull TextView txtBannedHeadline, @NonNull TextView txtBannedReason,
      @NonNull TextView txtBannedSubtitle, @NonNull TextView txtBreak,
      @NonNull TextView txtCardAccountNumber, @NonNull TextView txtCardAccountTitle,
      @NonNull TextView txtCardAmount, @NonNull TextView txtCardBadge,
      @NonNull TextView txtCardIban, @NonNull TextView txtCardStep1,
      @NonNull TextView txtCardStep2, @NonNull TextView txtCardStep3,
      @NonNull TextView txtCardSubtitle, @NonNull TextView txtDetailHint,
      @NonNull TextView txtDetailIcon, @NonNull TextView txtDetailStep,
      @NonNull TextView txtDetailSub, @NonNull TextView txtDetailTitle,
      @NonNull TextView txtDetailsError, @NonNull TextView txtDoneActivatedOn,
      @NonNull TextView txtDoneDaysChip, @NonNull TextView txtDoneMode,
      @NonNull TextView txtDonePlan, @NonNull TextView txtDoneSub, @NonNull TextView txtDoneTier,
      @NonNull TextView txtDoneValidUntil, @NonNull TextView txtEpAccountTitle,
      @NonNull TextView txtEpAmount, @NonNull TextView txtEpBadge, @NonNull TextView txtEpIban,
      @NonNull TextView txtEpNumberLabel, @NonNull TextView txtEpRef, @NonNull TextView txtEpStep1,
      @NonNull TextView txtEpStep2, @NonNull TextView txtEpStep3, @NonNull TextView txtEpSubtitle,
      @NonNull TextView txtEpWalletNumber, @NonNull TextView txtJcAccountTitle,
      @NonNull TextView txtJcAmount, @NonNull TextView txtJcBadge, @NonNull TextView txtJcIban,
      @NonNull TextView txtJcNumberLabel, @NonNull TextView txtJcRef, @NonNull TextView txtJcStep1,
      @NonNull TextView txtJcStep2, @NonNull TextView txtJcStep3, @NonNull TextView txtJcSubtitle,
      @NonNull TextView txtJcWalletNumber, @NonNull TextView txtPayAmount,
      @NonNull TextView txtPayError, @NonNull TextView txtPayMeta,
      @NonNull TextView txtPayOrderPill, @NonNull TextView txtPaySub, @NonNull TextView txtPayTitle,
      @NonNull TextView txtPendingAmount, @NonNull TextView txtPendingBadge,
      @NonNull TextView txtPendingCheck, @NonNull TextView txtPendingMsg,
      @NonNull TextView txtPendingOrder, @NonNull TextView txtPendingOrderNo,
      @NonNull TextView txtPendingPlan, @NonNull TextView txtPendingShop,
      @NonNull TextView txtPendingTid, @NonNull TextView txtPendingTitle,
      @NonNull TextView txtPlanError, @NonNull TextView txtPlanSub, @NonNull TextView txtStep,
      @NonNull TextView txtTabBank, @NonNull TextView txtTabEp, @NonNull TextView txtTabJc,
      @NonNull TextView txtTotal, @NonNull LinearLayout welcomeFloatCard1,
      @NonNull LinearLayout welcomeFloatCard2) {
    // Each parameter has the same name as its field, so the this qualifier is what tells the field
    // apart from the parameter. Without it the statement would assign the parameter to itself and
    // leave the final field unset, which the compiler rejects.
    this.rootView = rootView;
    // The assignments follow parameter order one to one. Adding a view means adding a field, a
    // parameter, an assignment, a lookup in bind and an argument at the constructor call, all at
    // the same position.
    this.boxAccPass = boxAccPass;
    this.boxCity = boxCity;
    this.boxDynamicGatewayTabs = boxDynamicGatewayTabs;
    this.boxMode = boxMode;
    this.boxOwner = boxOwner;
    this.boxPass = boxPass;
    this.boxPhone = boxPhone;
    this.boxPlanGateways = boxPlanGateways;
    this.boxShop = boxShop;
    this.btnAlreadyMember = btnAlreadyMember;
    this.btnBannedRefresh = btnBannedRefresh;
    this.btnBannedWa = btnBannedWa;
    this.btnDetailsBack = btnDetailsBack;
    this.btnDetailsNext = btnDetailsNext;
    this.btnModeCafe = btnModeCafe;
    this.btnModeRetail = btnModeRetail;
    this.btnOpenApp = btnOpenApp;
    this.btnPaid = btnPaid;
    this.btnPay = btnPay;
    this.btnPayBrowser = btnPayBrowser;
    this.btnPayClose = btnPayClose;
    this.btnPayRetry = btnPayRetry;
    this.btnPendingClose = btnPendingClose;
    this.btnPendingData = btnPendingData;
    this.btnRefresh = btnRefresh;
    this.btnStart = btnStart;
    this.btnStep2Back = btnStep2Back;
    this.btnStep3Back = btnStep3Back;
    this.btnToggleAccPass = btnToggleAccPass;
    this.btnTogglePin = btnTogglePin;
    this.btnWa = btnWa;
    this.cardModeCafe = cardModeCafe;
    this.cardModeRetail = cardModeRetail;
    this.chip1 = chip1;
    this.chip12 = chip12;
    this.chip2 = chip2;
    this.chip3 = chip3;
    this.chip4 = chip4;
    this.chip5 = chip5;
    this.chip6 = chip6;
    this.chipPayBank = chipPayBank;
    this.chipPayEp = chipPayEp;
    this.chipPayJc = chipPayJc;
    this.doneHeroCircle = doneHeroCircle;
    this.donePingRing = donePingRing;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.dot3 = dot3;
    this.dot4 = dot4;
    this.dot5 = dot5;
    this.dot6 = dot6;
    this.edAccPass = edAccPass;
    this.edAccPass2 = edAccPass2;
    this.edCity = edCity;
    this.edEmail = edEmail;
    this.edOwner = edOwner;
    this.edPass = edPass;
    this.edPass2 = edPass2;
    this.edPaySender = edPaySender;
    this.edPayTid = edPayTid;
    this.edPhone = edPhone;
    this.edShop = edShop;
    this.icoModeCafe = icoModeCafe;
    this.icoModeRetail = icoModeRetail;
    this.imgBannedHero = imgBannedHero;
    this.modeGroup = modeGroup;
    this.panelPayCard = panelPayCard;
    this.panelPayEp = panelPayEp;
    this.panelPayJc = panelPayJc;
    this.payProgress = payProgress;
    this.payWeb = payWeb;
    this.pendingSpinnerRing = pendingSpinnerRing;
    this.plansBox = plansBox;
    this.rowCardIban = rowCardIban;
    this.rowEpIban = rowEpIban;
    this.rowJcIban = rowJcIban;
    this.rowPayBank = rowPayBank;
    this.rowPayEp = rowPayEp;
    this.rowPayJc = rowPayJc;
    this.rowStaticGatewayTabs = rowStaticGatewayTabs;
    this.stepBanned = stepBanned;
    this.stepDetails = stepDetails;
    this.stepDone = stepDone;
    this.stepPay = stepPay;
    this.stepPending = stepPending;
    this.stepPlan = stepPlan;
    this.stepProgress = stepProgress;
    this.stepWelcome = stepWelcome;
    this.txtBannedAppName = txtBannedAppName;
    this.txtBannedHeadline = txtBannedHeadline;
    this.txtBannedReason = txtBannedReason;
    this.txtBannedSubtitle = txtBannedSubtitle;
    this.txtBreak = txtBreak;
    this.txtCardAccountNumber = txtCardAccountNumber;
    this.txtCardAccountTitle = txtCardAccountTitle;
    this.txtCardAmount = txtCardAmount;
    this.txtCardBadge = txtCardBadge;
    this.txtCardIban = txtCardIban;
    this.txtCardStep1 = txtCardStep1;
    this.txtCardStep2 = txtCardStep2;
    this.txtCardStep3 = txtCardStep3;
    this.txtCardSubtitle = txtCardSubtitle;
    this.txtDetailHint = txtDetailHint;
    this.txtDetailIcon = txtDetailIcon;
    this.txtDetailStep = txtDetailStep;
    this.txtDetailSub = txtDetailSub;
    this.txtDetailTitle = txtDetailTitle;
    this.txtDetailsError = txtDetailsError;
    this.txtDoneActivatedOn = txtDoneActivatedOn;
    this.txtDoneDaysChip = txtDoneDaysChip;
    this.txtDoneMode = txtDoneMode;
    this.txtDonePlan = txtDonePlan;
    this.txtDoneSub = txtDoneSub;
    this.txtDoneTier = txtDoneTier;
    this.txtDoneValidUntil = txtDoneValidUntil;
    this.txtEpAccountTitle = txtEpAccountTitle;
    this.txtEpAmount = txtEpAmount;
    this.txtEpBadge = txtEpBadge;
    this.txtEpIban = txtEpIban;
    this.txtEpNumberLabel = txtEpNumberLabel;
    this.txtEpRef = txtEpRef;
    this.txtEpStep1 = txtEpStep1;
    this.txtEpStep2 = txtEpStep2;
    this.txtEpStep3 = txtEpStep3;
    this.txtEpSubtitle = txtEpSubtitle;
    this.txtEpWalletNumber = txtEpWalletNumber;
    this.txtJcAccountTitle = txtJcAccountTitle;
    this.txtJcAmount = txtJcAmount;
    this.txtJcBadge = txtJcBadge;
    this.txtJcIban = txtJcIban;
    this.txtJcNumberLabel = txtJcNumberLabel;
    this.txtJcRef = txtJcRef;
    this.txtJcStep1 = txtJcStep1;
    this.txtJcStep2 = txtJcStep2;
    this.txtJcStep3 = txtJcStep3;
    this.txtJcSubtitle = txtJcSubtitle;
    this.txtJcWalletNumber = txtJcWalletNumber;
    this.txtPayAmount = txtPayAmount;
    this.txtPayError = txtPayError;
    this.txtPayMeta = txtPayMeta;
    this.txtPayOrderPill = txtPayOrderPill;
    this.txtPaySub = txtPaySub;
    this.txtPayTitle = txtPayTitle;
    this.txtPendingAmount = txtPendingAmount;
    this.txtPendingBadge = txtPendingBadge;
    this.txtPendingCheck = txtPendingCheck;
    this.txtPendingMsg = txtPendingMsg;
    this.txtPendingOrder = txtPendingOrder;
    this.txtPendingOrderNo = txtPendingOrderNo;
    this.txtPendingPlan = txtPendingPlan;
    this.txtPendingShop = txtPendingShop;
    this.txtPendingTid = txtPendingTid;
    this.txtPendingTitle = txtPendingTitle;
    this.txtPlanError = txtPlanError;
    this.txtPlanSub = txtPlanSub;
    this.txtStep = txtStep;
    this.txtTabBank = txtTabBank;
    this.txtTabEp = txtTabEp;
    this.txtTabJc = txtTabJc;
    this.txtTotal = txtTotal;
    this.welcomeFloatCard1 = welcomeFloatCard1;
    // Last assignment. Once the constructor returns, every field refers to a view under rootView.
    this.welcomeFloatCard2 = welcomeFloatCard2;
  }

  /**
   * Overrides ViewBinding.getRoot but narrows the return type to FrameLayout, which Java allows as
   * a covariant return. Callers holding this class get the FrameLayout without a cast, while
   * callers holding ViewBinding see a View.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same stored instance on every call and creates nothing new.
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent. With a null parent the inflater builds no layout
   * parameters for the root, so its layout_* attributes do not take effect until some container
   * adds it.
   */
  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes false for attachToParent, so the three-argument overload never reaches addView on
    // this path and the null parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters for the inflated root. When attachToParent is true, parent
   * must be non-null, because addView is called on it.
   */
  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when the caller asked to attach. With attach true,
    // LayoutInflater.inflate returns the parent instead of the inflated root, which would hand
    // bind the wrong view. Passing false keeps root as the layout's own top view, while the parent
    // still shapes its layout parameters.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    // Attaching is done here by hand, so that root is the inflated top view whether or not it ends
    // up in parent.
    if (attachToParent) {
      // Appends root as parent's last child, using the layout parameters built against parent
      // during inflation.
      parent.addView(root);
    }
    // bind runs after the attach. If it throws because a required view is missing, root has
    // already been added to parent and stays there, and no binding is returned.
    return bind(root);
  }

  /**
   * Accepts any view, whether it came from inflate or from elsewhere. It succeeds only if every id
   * below is found beneath rootView with the declared type and rootView itself is a FrameLayout.
   * Otherwise it throws, and no partial binding is ever returned.
   */
  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the block on a missing view, leaving its id for the error message.
    int id;
    // A labeled block, not a loop: break missingId leaves it at once and falls through to the
    // error path after its closing brace. The label and the String variable later named missingId
    // live in separate Java namespaces, so the shared name is legal.
    missingId: {
      // id is declared without a value. The compiler accepts its use on the error path only
      // because the first possible break comes after this assignment, so every route out of the
      // block has set id.
      id = R.id.boxAccPass;
      // ViewBindings.findChildViewById returns null when no view with this id exists under
      // rootView. Its result is generic, so the cast to LinearLayout happens at this assignment,
      // and a view of a different class here throws ClassCastException rather than reaching the
      // null check.
      LinearLayout boxAccPass = ViewBindings.findChildViewById(rootView, id);
      // The lookups run in declaration order, and the first null ends the search. Views found
      // earlier are dropped as locals, and later ids are never examined.
      if (boxAccPass == null) {
        break missingId;
      }

      id = R.id.boxCity;
      LinearLayout boxCity = ViewBindings.findChildViewById(rootView, id);
      if (boxCity == null) {
        break missingId;
      }

      id = R.id.boxDynamicGatewayTabs;
      LinearLayout boxDynamicGatewayTabs = ViewBindings.findChildViewById(rootView, id);
      if (boxDynamicGatewayTabs == null) {
        break missingId;
      }

      id = R.id.boxMode;
      LinearLayout boxMode = ViewBindings.findChildViewById(rootView, id);
      if (boxMode == null) {
        break missingId;
      }

      id = R.id.boxOwner;
      LinearLayout boxOwner = ViewBindings.findChildViewById(rootView, id);
      if (boxOwner == null) {
        break missingId;
      }

      id = R.id.boxPass;
      LinearLayout boxPass = ViewBindings.findChildViewById(rootView, id);
      if (boxPass == null) {
        break missingId;
      }

      id = R.id.boxPhone;
      LinearLayout boxPhone = ViewBindings.findChildViewById(rootView, id);
      if (boxPhone == null) {
        break missingId;
      }

      id = R.id.boxPlanGateways;
      LinearLayout boxPlanGateways = ViewBindings.findChildViewById(rootView, id);
      if (boxPlanGateways == null) {
        break missingId;
      }

      id = R.id.boxShop;
      LinearLayout boxShop = ViewBindings.findChildViewById(rootView, id);
      if (boxShop == null) {
        break missingId;
      }

      // First MaterialButton lookup. From here a view of the wrong class under a button id fails
      // at the assignment, before the null check, just as the layout lookups do.
      id = R.id.btnAlreadyMember;
      MaterialButton btnAlreadyMember = ViewBindings.findChildViewById(rootView, id);
      if (btnAlreadyMember == null) {
        break missingId;
      }

      id = R.id.btnBannedRefresh;
      MaterialButton btnBannedRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnBannedRefresh == null) {
        break missingId;
      }

      id = R.id.btnBannedWa;
      MaterialButton btnBannedWa = ViewBindings.findChildViewById(rootView, id);
      if (btnBannedWa == null) {
        break missingId;
      }

      id = R.id.btnDetailsBack;
      MaterialButton btnDetailsBack = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailsBack == null) {
        break missingId;
      }

      id = R.id.btnDetailsNext;
      MaterialButton btnDetailsNext = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailsNext == null) {
        break missingId;
      }

      id = R.id.btnModeCafe;
      MaterialButton btnModeCafe = ViewBindings.findChildViewById(rootView, id);
      if (btnModeCafe == null) {
        break missingId;
      }

      id = R.id.btnModeRetail;
      MaterialButton btnModeRetail = ViewBindings.findChildViewById(rootView, id);
      if (btnModeRetail == null) {
        break missingId;
      }

      id = R.id.btnOpenApp;
      MaterialButton btnOpenApp = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenApp == null) {
        break missingId;
      }

      id = R.id.btnPaid;
      MaterialButton btnPaid = ViewBindings.findChildViewById(rootView, id);
      if (btnPaid == null) {
        break missingId;
      }

      // btnPay is looked up separately from btnPaid, btnPayBrowser, btnPayClose and btnPayRetry.
      // Each id is a distinct resource, so finding one says nothing about whether the others are
      // present.
      id = R.id.btnPay;
      MaterialButton btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btnPayBrowser;
      MaterialButton btnPayBrowser = ViewBindings.findChildViewById(rootView, id);
      if (btnPayBrowser == null) {
        break missingId;
      }

      id = R.id.btnPayClose;
      MaterialButton btnPayClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPayClose == null) {
        break missingId;
      }

      id = R.id.btnPayRetry;
      MaterialButton btnPayRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnPayRetry == null) {
        break missingId;
      }

      // Declared as TextView, so any TextView subclass under this id passes. Only absence leads to
      // the break.
      id = R.id.btnPendingClose;
      TextView btnPendingClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPendingClose == null) {
        break missingId;
      }

      id = R.id.btnPendingData;
      MaterialButton btnPendingData = ViewBindings.findChildViewById(rootView, id);
      if (btnPendingData == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      MaterialButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnStart;
      MaterialButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      // The FrameLayout lookups fail on type if the layout uses another container class under
      // these ids.
      id = R.id.btnStep2Back;
      FrameLayout btnStep2Back = ViewBindings.findChildViewById(rootView, id);
      if (btnStep2Back == null) {
        break missingId;
      }

      id = R.id.btnStep3Back;
      FrameLayout btnStep3Back = ViewBindings.findChildViewById(rootView, id);
      if (btnStep3Back == null) {
        break missingId;
      }

      // ImageView lookup. A subclass of ImageView under this id also passes.
      id = R.id.btnToggleAccPass;
      ImageView btnToggleAccPass = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleAccPass == null) {
        break missingId;
      }

      id = R.id.btnTogglePin;
      ImageView btnTogglePin = ViewBindings.findChildViewById(rootView, id);
      if (btnTogglePin == null) {
        break missingId;
      }

      id = R.id.btnWa;
      MaterialButton btnWa = ViewBindings.findChildViewById(rootView, id);
      if (btnWa == null) {
        break missingId;
      }

      id = R.id.cardModeCafe;
      LinearLayout cardModeCafe = ViewBindings.findChildViewById(rootView, id);
      if (cardModeCafe == null) {
        break missingId;
      }

      id = R.id.cardModeRetail;
      LinearLayout cardModeRetail = ViewBindings.findChildViewById(rootView, id);
      if (cardModeRetail == null) {
        break missingId;
      }

      // The lookups follow the same name order as the fields, so chip12 is checked after chip1 and
      // before chip2. A root missing both chip2 and chip12 is therefore reported as missing
      // chip12.
      id = R.id.chip1;
      MaterialButton chip1 = ViewBindings.findChildViewById(rootView, id);
      if (chip1 == null) {
        break missingId;
      }

      id = R.id.chip12;
      MaterialButton chip12 = ViewBindings.findChildViewById(rootView, id);
      if (chip12 == null) {
        break missingId;
      }

      id = R.id.chip2;
      MaterialButton chip2 = ViewBindings.findChildViewById(rootView, id);
      if (chip2 == null) {
        break missingId;
      }

      id = R.id.chip3;
      MaterialButton chip3 = ViewBindings.findChildViewById(rootView, id);
      if (chip3 == null) {
        break missingId;
      }

      id = R.id.chip4;
      MaterialButton chip4 = ViewBindings.findChildViewById(rootView, id);
      if (chip4 == null) {
        break missingId;
      }

      id = R.id.chip5;
      MaterialButton chip5 = ViewBindings.findChildViewById(rootView, id);
      if (chip5 == null) {
        break missingId;
      }

      id = R.id.chip6;
      MaterialButton chip6 = ViewBindings.findChildViewById(rootView, id);
      if (chip6 == null) {
        break missingId;
      }

      id = R.id.chipPayBank;
      TextView chipPayBank = ViewBindings.findChildViewById(rootView, id);
      if (chipPayBank == null) {
        break missingId;
      }

      id = R.id.chipPayEp;
      TextView chipPayEp = ViewBindings.findChildViewById(rootView, id);
      if (chipPayEp == null) {
        break missingId;
      }

      id = R.id.chipPayJc;
      TextView chipPayJc = ViewBindings.findChildViewById(rootView, id);
      if (chipPayJc == null) {
        break missingId;
      }

      id = R.id.doneHeroCircle;
      FrameLayout doneHeroCircle = ViewBindings.findChildViewById(rootView, id);
      if (doneHeroCircle == null) {
        break missingId;
      }

      // Typed as View, so any view class passes here, and this block can fail only on a missing
      // id.
      id = R.id.donePingRing;
      View donePingRing = ViewBindings.findChildViewById(rootView, id);
      if (donePingRing == null) {
        break missingId;
      }

      // dot1 to dot6 are checked one by one. If only dot4 is absent, dot1 to dot3 are found, then
      // id becomes R.id.dot4, the lookup returns null and the block is left with that id set.
      id = R.id.dot1;
      View dot1 = ViewBindings.findChildViewById(rootView, id);
      if (dot1 == null) {
        break missingId;
      }

      id = R.id.dot2;
      View dot2 = ViewBindings.findChildViewById(rootView, id);
      if (dot2 == null) {
        break missingId;
      }

      id = R.id.dot3;
      View dot3 = ViewBindings.findChildViewById(rootView, id);
      if (dot3 == null) {
        break missingId;
      }

      id = R.id.dot4;
      View dot4 = ViewBindings.findChildViewById(rootView, id);
      if (dot4 == null) {
        break missingId;
      }

      id = R.id.dot5;
      View dot5 = ViewBindings.findChildViewById(rootView, id);
      if (dot5 == null) {
        break missingId;
      }

      id = R.id.dot6;
      View dot6 = ViewBindings.findChildViewById(rootView, id);
      if (dot6 == null) {
        break missingId;
      }

      // TextInputEditText lookups. An ordinary EditText under one of these ids would fail on the
      // cast, since TextInputEditText is a subclass of EditText and not the other way around.
      id = R.id.edAccPass;
      TextInputEditText edAccPass = ViewBindings.findChildViewById(rootView, id);
      if (edAccPass == null) {
        break missingId;
      }

      id = R.id.edAccPass2;
      TextInputEditText edAccPass2 = ViewBindings.findChildViewById(rootView, id);
      if (edAccPass2 == null) {
        break missingId;
      }

      id = R.id.edCity;
      TextInputEditText edCity = ViewBindings.findChildViewById(rootView, id);
      if (edCity == null) {
        break missingId;
      }

      id = R.id.edEmail;
      TextInputEditText edEmail = ViewBindings.findChildViewById(rootView, id);
      if (edEmail == null) {
        break missingId;
      }

      id = R.id.edOwner;
      TextInputEditText edOwner = ViewBindings.findChildViewById(rootView, id);
      if (edOwner == null) {
        break missingId;
      }

      id = R.id.edPass;
      TextInputEditText edPass = ViewBindings.findChildViewById(rootView, id);
      if (edPass == null) {
        break missingId;
      }

      id = R.id.edPass2;
      TextInputEditText edPass2 = ViewBindings.findChildViewById(rootView, id);
      if (edPass2 == null) {
        break missingId;
      }

      id = R.id.edPaySender;
      TextInputEditText edPaySender = ViewBindings.findChildViewById(rootView, id);
      if (edPaySender == null) {
        break missingId;
      }

      id = R.id.edPayTid;
      TextInputEditText edPayTid = ViewBindings.findChildViewById(rootView, id);
      if (edPayTid == null) {
        break missingId;
      }

      id = R.id.edPhone;
      TextInputEditText edPhone = ViewBindings.findChildViewById(rootView, id);
      if (edPhone == null) {
        break missingId;
      }

      id = R.id.edShop;
      TextInputEditText edShop = ViewBindings.findChildViewById(rootView, id);
      if (edShop == null) {
        break missingId;
      }

      id = R.id.icoModeCafe;
      FrameLayout icoModeCafe = ViewBindings.findChildViewById(rootView, id);
      if (icoModeCafe == null) {
        break missingId;
      }

      id = R.id.icoModeRetail;
      FrameLayout icoModeRetail = ViewBindings.findChildViewById(rootView, id);
      if (icoModeRetail == null) {
        break missingId;
      }

      id = R.id.imgBannedHero;
      ImageView imgBannedHero = ViewBindings.findChildViewById(rootView, id);
      if (imgBannedHero == null) {
        break missingId;
      }

      // The group is resolved as a MaterialButtonToggleGroup. Its child buttons were resolved
      // earlier by their own ids, so nothing here depends on where they sit in the tree.
      id = R.id.modeGroup;
      MaterialButtonToggleGroup modeGroup = ViewBindings.findChildViewById(rootView, id);
      if (modeGroup == null) {
        break missingId;
      }

      id = R.id.panelPayCard;
      LinearLayout panelPayCard = ViewBindings.findChildViewById(rootView, id);
      if (panelPayCard == null) {
        break missingId;
      }

      id = R.id.panelPayEp;
      LinearLayout panelPayEp = ViewBindings.findChildViewById(rootView, id);
      if (panelPayEp == null) {
        break missingId;
      }

      id = R.id.panelPayJc;
      LinearLayout panelPayJc = ViewBindings.findChildViewById(rootView, id);
      if (panelPayJc == null) {
        break missingId;
      }

      id = R.id.payProgress;
      ProgressBar payProgress = ViewBindings.findChildViewById(rootView, id);
      if (payProgress == null) {
        break missingId;
      }

      // Only finds the WebView that inflation already built and does not configure it. Failing
      // here means an absent id or a view that is not a WebView.
      id = R.id.payWeb;
      WebView payWeb = ViewBindings.findChildViewById(rootView, id);
      if (payWeb == null) {
        break missingId;
      }

      id = R.id.pendingSpinnerRing;
      View pendingSpinnerRing = ViewBindings.findChildViewById(rootView, id);
      if (pendingSpinnerRing == null) {
        break missingId;
      }

      // If two views in the tree share an id, the lookup returns whichever the search reaches
      // first, and the other is never bound.
      id = R.id.plansBox;
      LinearLayout plansBox = ViewBindings.findChildViewById(rootView, id);
      if (plansBox == null) {
        break missingId;
      }

      id = R.id.rowCardIban;
      LinearLayout rowCardIban = ViewBindings.findChildViewById(rootView, id);
      if (rowCardIban == null) {
        break missingId;
      }

      id = R.id.rowEpIban;
      LinearLayout rowEpIban = ViewBindings.findChildViewById(rootView, id);
      if (rowEpIban == null) {
        break missingId;
      }

      id = R.id.rowJcIban;
      LinearLayout rowJcIban = ViewBindings.findChildViewById(rootView, id);
      if (rowJcIban == null) {
        break missingId;
      }

      id = R.id.rowPayBank;
      LinearLayout rowPayBank = ViewBindings.findChildViewById(rootView, id);
      if (rowPayBank == null) {
        break missingId;
      }

      id = R.id.rowPayEp;
      LinearLayout rowPayEp = ViewBindings.findChildViewById(rootView, id);
      if (rowPayEp == null) {
        break missingId;
      }

      id = R.id.rowPayJc;
      LinearLayout rowPayJc = ViewBindings.findChildViewById(rootView, id);
      if (rowPayJc == null) {
        break missingId;
      }

      id = R.id.rowStaticGatewayTabs;
      LinearLayout rowStaticGatewayTabs = ViewBindings.findChildViewById(rootView, id);
      if (rowStaticGatewayTabs == null) {
        break missingId;
      }

      // The step containers are resolved with their own declared types, so a layout change to one
      // container's class surfaces at its lookup as a ClassCastException.
      id = R.id.stepBanned;
      FrameLayout stepBanned = ViewBindings.findChildViewById(rootView, id);
      if (stepBanned == null) {
        break missingId;
      }

      id = R.id.stepDetails;
      ScrollView stepDetails = ViewBindings.findChildViewById(rootView, id);
      if (stepDetails == null) {
        break missingId;
      }

      id = R.id.stepDone;
      ScrollView stepDone = ViewBindings.findChildViewById(rootView, id);
      if (stepDone == null) {
        break missingId;
      }

      id = R.id.stepPay;
      LinearLayout stepPay = ViewBindings.findChildViewById(rootView, id);
      if (stepPay == null) {
        break missingId;
      }

      id = R.id.stepPending;
      ScrollView stepPending = ViewBindings.findChildViewById(rootView, id);
      if (stepPending == null) {
        break missingId;
      }

      id = R.id.stepPlan;
      LinearLayout stepPlan = ViewBindings.findChildViewById(rootView, id);
      if (stepPlan == null) {
        break missingId;
      }

      // Second ProgressBar lookup. It is independent of payProgress, and either id can be the one
      // reported missing.
      id = R.id.stepProgress;
      ProgressBar stepProgress = ViewBindings.findChildViewById(rootView, id);
      if (stepProgress == null) {
        break missingId;
      }

      id = R.id.stepWelcome;
      ScrollView stepWelcome = ViewBindings.findChildViewById(rootView, id);
      if (stepWelcome == null) {
        break missingId;
      }

      // The long run of TextView lookups begins here. Each passes for any TextView subclass and
      // fails only on absence.
      id = R.id.txtBannedAppName;
      TextView txtBannedAppName = ViewBindings.findChildViewById(rootView, id);
      if (txtBannedAppName == null) {
        break missingId;
      }

      id = R.id.txtBannedHeadline;
      TextView txtBannedHeadline = ViewBindings.findChildViewById(rootView, id);
      if (txtBannedHeadline == null) {
        break missingId;
      }

      id = R.id.txtBannedReason;
      TextView txtBannedReason = ViewBindings.findChildViewById(rootView, id);
      if (txtBannedReason == null) {
        break missingId;
      }

      id = R.id.txtBannedSubtitle;
      TextView txtBannedSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtBannedSubtitle == null) {
        break missingId;
      }

      id = R.id.txtBreak;
      TextView txtBreak = ViewBindings.findChildViewById(rootView, id);
      if (txtBreak == null) {
        break missingId;
      }

      id = R.id.txtCardAccountNumber;
      TextView txtCardAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtCardAccountNumber == null) {
        break missingId;
      }

      id = R.id.txtCardAccountTitle;
      TextView txtCardAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtCardAccountTitle == null) {
        break missingId;
      }

      id = R.id.txtCardAmount;
      TextView txtCardAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtCardAmount == null) {
        break missingId;
      }

      id = R.id.txtCardBadge;
      TextView txtCardBadge = ViewBindings.findChildViewById(rootView, id);
      if (txtCardBadge == null) {
        break missingId;
      }

      id = R.id.txtCardIban;
      TextView txtCardIban = ViewBindings.findChildViewById(rootView, id);
      if (txtCardIban == null) {
        break missingId;
      }

      id = R.id.txtCardStep1;
      TextView txtCardStep1 = ViewBindings.findChildViewById(rootView, id);
      if (txtCardStep1 == null) {
        break missingId;
      }

      id = R.id.txtCardStep2;
      TextView txtCardStep2 = ViewBindings.findChildViewById(rootView, id);
      if (txtCardStep2 == null) {
        break missingId;
      }

      id = R.id.txtCardStep3;
      TextView txtCardStep3 = ViewBindings.findChildViewById(rootView, id);
      if (txtCardStep3 == null) {
        break missingId;
      }

      id = R.id.txtCardSubtitle;
      TextView txtCardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtCardSubtitle == null) {
        break missingId;
      }

      id = R.id.txtDetailHint;
      TextView txtDetailHint = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailHint == null) {
        break missingId;
      }

      id = R.id.txtDetailIcon;
      TextView txtDetailIcon = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailIcon == null) {
        break missingId;
      }

      id = R.id.txtDetailStep;
      TextView txtDetailStep = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailStep == null) {
        break missingId;
      }

      id = R.id.txtDetailSub;
      TextView txtDetailSub = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailSub == null) {
        break missingId;
      }

      id = R.id.txtDetailTitle;
      TextView txtDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailTitle == null) {
        break missingId;
      }

      // txtDetailsError comes after txtDetailTitle because uppercase 'T' sorts before lowercase
      // 's'. The same character-by-character ordering puts txtPendingOrderNo right after
      // txtPendingOrder.
      id = R.id.txtDetailsError;
      TextView txtDetailsError = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailsError == null) {
        break missingId;
      }

      id = R.id.txtDoneActivatedOn;
      TextView txtDoneActivatedOn = ViewBindings.findChildViewById(rootView, id);
      if (txtDoneActivatedOn == null) {
        break missingId;
      }

      id = R.id.txtDoneDaysChip;
      TextView txtDoneDaysChip = ViewBindings.findChildViewById(rootView, id);
      if (txtDoneDaysChip == null) {
        break missingId;
      }

      id = R.id.txtDoneMode;
      TextView txtDoneMode = ViewBindings.findChildViewById(rootView, id);
      if (txtDoneMode == null) {
        break missingId;
      }

      id = R.id.txtDonePlan;
      TextView txtDonePlan = ViewBindings.findChildViewById(rootView, id);
      if (txtDonePlan == null) {
        break missingId;
      }

      id = R.id.txtDoneSub;
      TextView txtDoneSub = ViewBindings.findChildViewById(rootView, id);
      if (txtDoneSub == null) {
        break missingId;
      }

      id = R.id.txtDoneTier;
      TextView txtDoneTier = ViewBindings.findChildViewById(rootView, id);
      if (txtDoneTier == null) {
        break missingId;
      }

      id = R.id.txtDoneValidUntil;
      TextView txtDoneValidUntil = ViewBindings.findChildViewById(rootView, id);
      if (txtDoneValidUntil == null) {
        break missingId;
      }

      id = R.id.txtEpAccountTitle;
      TextView txtEpAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtEpAccountTitle == null) {
        break missingId;
      }

      id = R.id.txtEpAmount;
      TextView txtEpAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtEpAmount == null) {
        break missingId;
      }

      id = R.id.txtEpBadge;
      TextView txtEpBadge = ViewBindings.findChildViewById(rootView, id);
      if (txtEpBadge == null) {
        break missingId;
      }

      id = R.id.txtEpIban;
      TextView txtEpIban = ViewBindings.findChildViewById(rootView, id);
      if (txtEpIban == null) {
        break missingId;
      }

      id = R.id.txtEpNumberLabel;
      TextView txtEpNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtEpNumberLabel == null) {
        break missingId;
      }

      id = R.id.txtEpRef;
      TextView txtEpRef = ViewBindings.findChildViewById(rootView, id);
      if (txtEpRef == null) {
        break missingId;
      }

      id = R.id.txtEpStep1;
      TextView txtEpStep1 = ViewBindings.findChildViewById(rootView, id);
      if (txtEpStep1 == null) {
        break missingId;
      }

      id = R.id.txtEpStep2;
      TextView txtEpStep2 = ViewBindings.findChildViewById(rootView, id);
      if (txtEpStep2 == null) {
        break missingId;
      }

      id = R.id.txtEpStep3;
      TextView txtEpStep3 = ViewBindings.findChildViewById(rootView, id);
      if (txtEpStep3 == null) {
        break missingId;
      }

      id = R.id.txtEpSubtitle;
      TextView txtEpSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtEpSubtitle == null) {
        break missingId;
      }

      id = R.id.txtEpWalletNumber;
      TextView txtEpWalletNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtEpWalletNumber == null) {
        break missingId;
      }

      id = R.id.txtJcAccountTitle;
      TextView txtJcAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtJcAccountTitle == null) {
        break missingId;
      }

      id = R.id.txtJcAmount;
      TextView txtJcAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtJcAmount == null) {
        break missingId;
      }

      id = R.id.txtJcBadge;
      TextView txtJcBadge = ViewBindings.findChildViewById(rootView, id);
      if (txtJcBadge == null) {
        break missingId;
      }

      id = R.id.txtJcIban;
      TextView txtJcIban = ViewBindings.findChildViewById(rootView, id);
      if (txtJcIban == null) {
        break missingId;
      }

      id = R.id.txtJcNumberLabel;
      TextView txtJcNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtJcNumberLabel == null) {
        break missingId;
      }

      id = R.id.txtJcRef;
      TextView txtJcRef = ViewBindings.findChildViewById(rootView, id);
      if (txtJcRef == null) {
        break missingId;
      }

      id = R.id.txtJcStep1;
      TextView txtJcStep1 = ViewBindings.findChildViewById(rootView, id);
      if (txtJcStep1 == null) {
        break missingId;
      }

      id = R.id.txtJcStep2;
      TextView txtJcStep2 = ViewBindings.findChildViewById(rootView, id);
      if (txtJcStep2 == null) {
        break missingId;
      }

      id = R.id.txtJcStep3;
      TextView txtJcStep3 = ViewBindings.findChildViewById(rootView, id);
      if (txtJcStep3 == null) {
        break missingId;
      }

      id = R.id.txtJcSubtitle;
      TextView txtJcSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtJcSubtitle == null) {
        break missingId;
      }

      id = R.id.txtJcWalletNumber;
      TextView txtJcWalletNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtJcWalletNumber == null) {
        break missingId;
      }

      id = R.id.txtPayAmount;
      TextView txtPayAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtPayAmount == null) {
        break missingId;
      }

      id = R.id.txtPayError;
      TextView txtPayError = ViewBindings.findChildViewById(rootView, id);
      if (txtPayError == null) {
        break missingId;
      }

      id = R.id.txtPayMeta;
      TextView txtPayMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtPayMeta == null) {
        break missingId;
      }

      id = R.id.txtPayOrderPill;
      TextView txtPayOrderPill = ViewBindings.findChildViewById(rootView, id);
      if (txtPayOrderPill == null) {
        break missingId;
      }

      id = R.id.txtPaySub;
      TextView txtPaySub = ViewBindings.findChildViewById(rootView, id);
      if (txtPaySub == null) {
        break missingId;
      }

      id = R.id.txtPayTitle;
      TextView txtPayTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPayTitle == null) {
        break missingId;
      }

      id = R.id.txtPendingAmount;
      TextView txtPendingAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtPendingAmount == null) {
        break missingId;
      }

      id = R.id.txtPendingBadge;
      TextView txtPendingBadge = ViewBindings.findChildViewById(rootView, id);
      if (txtPendingBadge == null) {
        break missingId;
      }

      id = R.id.txtPendingCheck;
      TextView txtPendingCheck = ViewBindings.findChildViewById(rootView, id);
      if (txtPendingCheck == null) {
        break missingId;
      }

      id = R.id.txtPendingMsg;
      TextView txtPendingMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtPendingMsg == null) {
        break missingId;
      }

      id = R.id.txtPendingOrder;
      TextView txtPendingOrder = ViewBindings.findChildViewById(rootView, id);
      if (txtPendingOrder == null) {
        break missingId;
      }

      // Looked up separately from txtPendingOrder. The two ids are distinct, and each must be
      // present.
      id = R.id.txtPendingOrderNo;
      TextView txtPendingOrderNo = ViewBindings.findChildViewById(rootView, id);
      if (txtPendingOrderNo == null) {
        break missingId;
      }

      id = R.id.txtPendingPlan;
      TextView txtPendingPlan = ViewBindings.findChildViewById(rootView, id);
      if (txtPendingPlan == null) {
        break missingId;
      }

      id = R.id.txtPendingShop;
      TextView txtPendingShop = ViewBindings.findChildViewById(rootView, id);
      if (txtPendingShop == null) {
        break missingId;
      }

      id = R.id.txtPendingTid;
      TextView txtPendingTid = ViewBindings.findChildViewById(rootView, id);
      if (txtPendingTid == null) {
        break missingId;
      }

      id = R.id.txtPendingTitle;
      TextView txtPendingTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPendingTitle == null) {
        break missingId;
      }

      id = R.id.txtPlanError;
      TextView txtPlanError = ViewBindings.findChildViewById(rootView, id);
      if (txtPlanError == null) {
        break missingId;
      }

      id = R.id.txtPlanSub;
      TextView txtPlanSub = ViewBindings.findChildViewById(rootView, id);
      if (txtPlanSub == null) {
        break missingId;
      }

      id = R.id.txtStep;
      TextView txtStep = ViewBindings.findChildViewById(rootView, id);
      if (txtStep == null) {
        break missingId;
      }

      id = R.id.txtTabBank;
      TextView txtTabBank = ViewBindings.findChildViewById(rootView, id);
      if (txtTabBank == null) {
        break missingId;
      }

      id = R.id.txtTabEp;
      TextView txtTabEp = ViewBindings.findChildViewById(rootView, id);
      if (txtTabEp == null) {
        break missingId;
      }

      id = R.id.txtTabJc;
      TextView txtTabJc = ViewBindings.findChildViewById(rootView, id);
      if (txtTabJc == null) {
        break missingId;
      }

      id = R.id.txtTotal;
      TextView txtTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtTotal == null) {
        break missingId;
      }

      id = R.id.welcomeFloatCard1;
      LinearLayout welcomeFloatCard1 = ViewBindings.findChildViewById(rootView, id);
      if (welcomeFloatCard1 == null) {
        break missingId;
      }

      // Last lookup. Reaching its end means every required id was found with its declared type.
      id = R.id.welcomeFloatCard2;
      LinearLayout welcomeFloatCard2 = ViewBindings.findChildViewById(rootView, id);
      if (welcomeFloatCard2 == null) {
        break missingId;
      }

      // The cast of rootView to FrameLayout happens only here, after all lookups. A root of
      // another class that contains every id passes them all and then throws ClassCastException at
      // this cast. Argument order must match the constructor parameters, since many arguments
      // share a type.
      return new ActivityOnboardingBinding((FrameLayout) rootView, boxAccPass, boxCity,
          boxDynamicGatewayTabs, boxMode, boxOwner, boxPass, boxPhone, boxPlanGateways, boxShop,
          btnAlreadyMember, btnBannedRefresh, btnBannedWa, btnDetailsBack, btnDetailsNext,
          btnModeCafe, btnModeRetail, btnOpenApp, btnPaid, btnPay, btnPayBrowser, btnPayClose,
          btnPayRetry, btnPendingClose, btnPendingData, btnRefresh, btnStart, btnStep2Back,
          btnStep3Back, btnToggleAccPass, btnTogglePin, btnWa, cardModeCafe, cardModeRetail, chip1,
          chip12, chip2, chip3, chip4, chip5, chip6, chipPayBank, chipPayEp, chipPayJc,
          doneHeroCircle, donePingRing, dot1, dot2, dot3, dot4, dot5, dot6, edAccPass, edAccPass2,
          edCity, edEmail, edOwner, edPass, edPass2, edPaySender, edPayTid, edPhone, edShop,
          icoModeCafe, icoModeRetail, imgBannedHero, modeGroup, panelPayCard, panelPayEp,
          panelPayJc, payProgress, payWeb, pendingSpinnerRing, plansBox, rowCardIban, rowEpIban,
          rowJcIban, rowPayBank, rowPayEp, rowPayJc, rowStaticGatewayTabs, stepBanned, stepDetails,
          stepDone, stepPay, stepPending, stepPlan, stepProgress, stepWelcome, txtBannedAppName,
          txtBannedHeadline, txtBannedReason, txtBannedSubtitle, txtBreak, txtCardAccountNumber,
          txtCardAccountTitle, txtCardAmount, txtCardBadge, txtCardIban, txtCardStep1, txtCardStep2,
          txtCardStep3, txtCardSubtitle, txtDetailHint, txtDetailIcon, txtDetailStep, txtDetailSub,
          txtDetailTitle, txtDetailsError, txtDoneActivatedOn, txtDoneDaysChip, txtDoneMode,
          txtDonePlan, txtDoneSub, txtDoneTier, txtDoneValidUntil, txtEpAccountTitle, txtEpAmount,
          txtEpBadge, txtEpIban, txtEpNumberLabel, txtEpRef, txtEpStep1, txtEpStep2, txtEpStep3,
          txtEpSubtitle, txtEpWalletNumber, txtJcAccountTitle, txtJcAmount, txtJcBadge, txtJcIban,
          txtJcNumberLabel, txtJcRef, txtJcStep1, txtJcStep2, txtJcStep3, txtJcSubtitle,
          txtJcWalletNumber, txtPayAmount, txtPayError, txtPayMeta, txtPayOrderPill, txtPaySub,
          txtPayTitle, txtPendingAmount, txtPendingBadge, txtPendingCheck, txtPendingMsg,
          txtPendingOrder, txtPendingOrderNo, txtPendingPlan, txtPendingShop, txtPendingTid,
          txtPendingTitle, txtPlanError, txtPlanSub, txtStep, txtTabBank, txtTabEp, txtTabJc,
          txtTotal, welcomeFloatCard1, welcomeFloatCard2);
    }
    // Reached only through a break, so id holds the last value assigned: the one whose lookup
    // returned null. For example, if every view up to chip5 is found but chip6 is absent, id is
    // R.id.chip6, and getResourceName returns that resource's full name, which ends in chip6.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a binding with a null field. The
    // message is the fixed prefix followed by the resource name, which identifies exactly which id
    // the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
