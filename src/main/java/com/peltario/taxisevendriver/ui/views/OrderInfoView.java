/*
 * Shows one driver order as a compound RelativeLayout: the constructor inflates a fixed layout and
 * caches its child views, and updateForOrderInfo(OrderInfoContainer) stores the order and fills
 * every section, from header, addresses and time to prices, taximeter figures, comment, numbered
 * checkpoints and options. The stored order is shared state: setPreviewMode replays the full
 * update with it, and updateForOrderInfo(Collection) restyles price and payment type for
 * awaiting-payment statuses, doing nothing until an order has been set. Preview mode turns off all
 * bold emphasis of the current point. setFirstPointDistanceTimeInfo fills the remaining distance
 * and time line on its own, without the stored order.
 */
package com.peltario.taxisevendriver.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltario.core.containers.AddressContainer;
import com.peltario.core.containers.driver.OrderInfoContainer;
import com.peltario.core.models.PricingType;
import com.peltario.core.models.Status;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.core.ServerCooperationService;
import com.peltario.taxisevendriver.ui.fragments.PreliminaryOrdersFragment;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderInfoView extends RelativeLayout {

    /**
     * Shared by all instances; formats the departure time of accepted orders as 24-hour hours and
     * minutes, e.g. 14:05.
     */
    private static final SimpleDateFormat mSDF = new SimpleDateFormat("HH:mm");

    /**
     * Read once from resources; the header shows it, a space, then the order id.
     */
    private String mHeaderPrefix;

    private TextView mClientNameTextView;
    private TextView mDepartureTextView;
    private TextView mArrivalTextView;
    private TextView mTimeTextView;
    private TextView mDepartureCaptionTextView;
    private TextView mArrivalCaptionTextView;
    private TextView mRateTextView;
    private TextView mStatusTextView;
    private TextView mHeaderTextView;
    private TextView mPriceTextView;
    private TextView mOptionsTextView;
    private TextView mTaximiterTimeTextView;
    private TextView mTaximiterDistanceTextView;
    private TextView mTaximeterPriceByTimeTextView;
    private TextView mTaximeterPriceByDistanceTextView;
    private TextView mTaximeterPriceByLandingTextView;

    private TextView mCommentTextView;
    private TextView mPricePercentTextLabelView;
    private TextView mPricePercentTextView;

    private TextView mUsedBonusPointsTextView;
    private TextView mViaCashTextView;

    /**
     * Last order passed to updateForOrderInfo; null until the first non-null call. setPreviewMode
     * and the status overload reuse it.
     */
    private OrderInfoContainer mOrderInfo;
    private TextView mMethodPaymentTextView;
    private LinearLayout mViaCashLayout;

    private LinearLayout mCheckpointsLayout;
    private LinearLayout mDistanceLinearLayout;
    private LinearLayout mPriceTimeLinearLayout;
    private LinearLayout mPriceDestinationLinearLayout;
    private LinearLayout mTariffLinearLayout;
    private LinearLayout mTaximeterLinearLayout;
    private LinearLayout mTaximiterLayoutView;
    private LinearLayout mPricePercentLinearLayout;
    private LinearLayout mDistanceTimeLayoutView;
    private LinearLayout mArrivalLinearLayout;
    private TextView mPaymentTypeTextView;
    private LinearLayout mPaymentTypeLayout;
    private TextView mFirstPointDistanceTextView;                                                       // Оставшееся расстояние

    /**
     * When true, departure, arrival and checkpoint rows are never set bold, whatever the order
     * status.
     */
    private boolean isPreviewMode;

    private LinearLayout mPaymentInfoLayout;
    private LinearLayout mStatusLinearLayout;
    private LinearLayout mTaximeterPriceLinearLayout;
    private LinearLayout mTaximeterTimeLinearLayout;
    private View mOptionsContainer;
    private View mCommentContainer;

    public OrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // defStyleAttr and defStyleRes are 0, so previewMode comes only from the XML attributes or
        // the theme.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OrderInfoView,
                0, 0);

        try {
            // Defaults to false when absent.
            isPreviewMode = arr.getBoolean(R.styleable.OrderInfoView_previewMode, false);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading the attribute
            // throws.
            arr.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.view_order_info, this, true);

        mHeaderPrefix = context.getResources().getString(R.string.view_order_info_label_header_prefix);
        mDepartureTextView = findViewById(R.id.view_order_info_departure_label);
        mDepartureCaptionTextView = findViewById(R.id.view_order_info_departure_caption);
        mArrivalTextView = findViewById(R.id.view_order_info_arrival_label);
        mArrivalCaptionTextView = findViewById(R.id.view_order_info_arrival_caption);
        mTimeTextView = findViewById(R.id.view_order_info_time_label);
        mClientNameTextView = findViewById(R.id.view_order_info_client_label);
        mRateTextView = findViewById(R.id.view_order_info_rate_label);
        mStatusTextView = findViewById(R.id.view_order_info_status_label);
        mHeaderTextView = findViewById(R.id.view_order_info_header_label);
        mPriceTextView = findViewById(R.id.view_order_info_price_label);
        mPricePercentTextLabelView = findViewById(R.id.view_order_info_label_price_percent);
        mPricePercentTextView = findViewById(R.id.view_order_info_price_percent_label);
        mUsedBonusPointsTextView = findViewById(R.id.view_order_info_bonus_points_layout);
        mDistanceTimeLayoutView = findViewById(R.id.view_order_info_client_distance);
        mFirstPointDistanceTextView = findViewById(R.id.view_order_info_first_point_distance_label);
        mViaCashLayout = findViewById(R.id.view_order_info_via_cash);
        mViaCashTextView = findViewById(R.id.view_order_info_via_cash_label);
        mArrivalLinearLayout = findViewById(R.id.view_order_info_arrival_container);
        mDistanceLinearLayout = findViewById(R.id.view_order_info_taximeter_distance_container);
        mTariffLinearLayout = findViewById(R.id.view_order_info_tariff_container);
        mPriceTimeLinearLayout = findViewById(R.id.view_order_info_taximeter_time_price_container);
        mPriceDestinationLinearLayout = findViewById(R.id.view_order_info_taximeter_distance_price_container);
        mPricePercentLinearLayout = findViewById(R.id.view_order_info_label_price_percent_container);
        // Same id as mTaximeterLinearLayout below, so both fields hold one view and a visibility
        // change through either affects both.
        mTaximiterLayoutView = findViewById(R.id.view_order_info_taximeter_layout);
        mTaximiterTimeTextView = findViewById(R.id.view_order_info_taximeter_time_label);
        mTaximiterDistanceTextView = findViewById(R.id.view_order_info_taximeter_distance_label);
        mTaximeterPriceByTimeTextView = findViewById(R.id.view_order_info_taximeter_time_price_label);
        mTaximeterPriceByDistanceTextView = findViewById(R.id.view_order_info_taximeter_distance_price_label);
        mTaximeterPriceByLandingTextView = findViewById(R.id.view_order_info_taximeter_landing_price_label);
        mPaymentTypeLayout = findViewById(R.id.view_order_info_payment_type);
        mPaymentTypeTextView = findViewById(R.id.view_order_info_payment_type_layout);
        mCommentTextView = findViewById(R.id.view_order_info_comment_label);
        mCheckpointsLayout = findViewById(R.id.view_order_info_checkpoints_layout);
        mOptionsTextView = findViewById(R.id.view_order_info_options_label);
        mPaymentInfoLayout = findViewById(R.id.view_order_info_payment_info);
        mStatusLinearLayout = findViewById(R.id.view_order_info_status_container);
        mTaximeterLinearLayout = findViewById(R.id.view_order_info_taximeter_layout);
        mTaximeterPriceLinearLayout = findViewById(R.id.view_order_info_taximeter_price_container);
        mTaximeterTimeLinearLayout = findViewById(R.id.view_order_info_taximeter_distance_time_container);
        mOptionsContainer = findViewById(R.id.view_order_info_options_container);
        mCommentContainer = findViewById(R.id.view_order_info_comment_container);
    }

    /**
     * Stores the flag; with an order already shown it redraws everything so bold emphasis follows
     * the new mode, otherwise the flag takes effect at the next update.
     */
    public void setPreviewMode(boolean previewMode) {
        isPreviewMode = previewMode;
        if (mOrderInfo != null) {
            // чтобы переобновить и перерисовать, со всеми акцентами
            // нужно придумать как сделать более эффективное переобновление
            // возможно нужно хранить последний набор чекпоинтов
            updateForOrderInfo(mOrderInfo);
        }
    }

    /**
     * Code-created instances pass no attribute set, so preview mode is off unless the theme
     * supplies it.
     */
    public OrderInfoView(Context context) {
        this(context, null);
    }

    /*
    *   Выделение суммы и типа оплаты для статусов ожидания оплаты
    * */
    public void updateForOrderInfo(Collection<Status> statuses) {
        // Works only on the order stored by the other overload; before that the call changes
        // nothing.
        if(mOrderInfo == null) {
            return;
        }

        // Only these three statuses restyle; for any other set the current sizes and typefaces
        // stay as they were.
        if(statuses.contains(Status.S10) || statuses.contains(Status.AWAITING_CASH) || statuses.contains(Status.AWAITING_CASHLESS)) {

            Integer bonusPoints = mOrderInfo.getUsedBonusPoints();
            String []paymentTypes = getResources().getStringArray(R.array.paymentTypes);
            String type = mOrderInfo.getPaymentType().select(paymentTypes);
            // Hidden first, so the cash remainder row appears only in the cash-with-bonus branch
            // below.
            mViaCashLayout.setVisibility(GONE);

            // дефолтные значения
            mPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mClientNameTextView.getTextSize());
            // Sizes are reset from the client name size, which serves as the fixed base, so the
            // 1.2 and 0.8 factors below never stack across repeated calls.
            mPriceTextView.setTypeface(Typeface.DEFAULT);
            mViaCashTextView.setTypeface(Typeface.DEFAULT);
            mViaCashTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mClientNameTextView.getTextSize());
            mPaymentTypeTextView.setTypeface(Typeface.DEFAULT);
            mPaymentTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mClientNameTextView.getTextSize());

            switch (mOrderInfo.getPaymentType()) {
                case Cash:
                    // Bonus points lower the cash due: a final price of 500 with 120 points shows
                    // 380.0 in bold at 1.2 times the base, and the full price shrinks to 0.8
                    // times.
                    if(bonusPoints > 0) {
                        mViaCashLayout.setVisibility(VISIBLE);
                        float viaCashValue = mOrderInfo.getFinalPrice() - bonusPoints;

                        mViaCashTextView.setText(Float.toString(viaCashValue));
                        mViaCashTextView.setTypeface(Typeface.DEFAULT_BOLD);
                        mViaCashTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mClientNameTextView.getTextSize() * 1.2f);

                        mPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mClientNameTextView.getTextSize() * 0.8f);
                    } else {
                        mPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mClientNameTextView.getTextSize() * 1.2f);
                        mPriceTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    }

                    // In the cash case the price text is always rewritten as the final price with
                    // the currency string, replacing any other price text such as the taximeter
                    // label.
                    mPriceTextView.setText(mOrderInfo.getFinalPrice()
                            + getContext().getString(R.string.price_rub));

                    break;
                // Cashless orders stress the payment type instead of an amount; the price keeps
                // the base size.
                case Cashless:
                    mPaymentTypeTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    mPaymentTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mClientNameTextView.getTextSize() * 1.2f);
                    break;
                // Promo orders stress the payment type and shrink the price to 0.8 times the base.
                case Promo:
                    mPaymentTypeTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    mPaymentTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mClientNameTextView.getTextSize() * 1.2f);

                    mPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mClientNameTextView.getTextSize() * 0.8f);
                    break;
                // Other payment types keep the base styling set above.
                default:
                    break;
            }

        }
    }

    public void updateForOrderInfo(OrderInfoContainer orderInfo) {
        String []paymentTypes = getResources().getStringArray(R.array.paymentTypes);
        // Made visible before the null check, so a null order still shows the payment type row but
        // changes nothing else and keeps the stored order.
        mPaymentTypeLayout.setVisibility(VISIBLE);

        if (orderInfo == null) return;

        // Stored before drawing so setPreviewMode and the status overload can replay or restyle
        // this order.
        mOrderInfo = orderInfo;
        mHeaderTextView.setText(mHeaderPrefix + " " + orderInfo.getId());


        /**
         * Adresses
         */
        String departureAddress = orderInfo.getDepartureAddress().getFullAddress();

        // The porch is appended only for accepted orders: an address with porch 3 becomes the
        // address, a comma, the porch label and 3; an empty or null address gives the porch part
        // alone, without a comma.
        if(mOrderInfo.getIsAccepted()) {
            departureAddress = (departureAddress == null) ? new String() : departureAddress;
            String porchNumber = orderInfo.getDeparturePorchNumber();
            if((porchNumber != null) && (porchNumber.length() > 0)) {
                departureAddress = ((departureAddress.length() > 0) ? (departureAddress + ", ") : departureAddress);
                departureAddress += "подъезд " + orderInfo.getDeparturePorchNumber();
            }

        }

        mDepartureTextView.setText(departureAddress);
        String arrivalAddress = orderInfo.getArrivalAddress().getFullAddress();

        // An empty or null arrival address hides the whole arrival row; the text is still set.
        if(TextUtils.isEmpty(arrivalAddress)) {
            mArrivalLinearLayout.setVisibility(GONE);
        } else {
            mArrivalLinearLayout.setVisibility(VISIBLE);
        }
        mArrivalTextView.setText(arrivalAddress);

        // Nearest-time orders show the rush label instead of a clock time.
        if(mOrderInfo.isNearestTime()) {
            mTimeTextView.setText(R.string.rush_order);
        } else {
            Date departureTime = orderInfo.getDepartureTime();
            // Accepted orders show only HH:mm, others use the preliminary orders format, and a
            // missing time clears the field.
            if (departureTime != null)
                mTimeTextView.setText(mOrderInfo.getIsAccepted() ? mSDF.format(departureTime) : PreliminaryOrdersFragment.format.format(departureTime));
            else
                mTimeTextView.setText("");
        }

        /*
        *   Если начислено значение баллов, то нужно показать их
        *   Бессмысленно проверять ему ли это отображать, т.к. данные приходят по контракту
        * */
        Integer bonusPoints = orderInfo.getUsedBonusPoints();
        // A null point count is shown as 0.
        bonusPoints = (bonusPoints == null) ? 0 : bonusPoints;
        mUsedBonusPointsTextView.setText(bonusPoints.toString());
        mClientNameTextView.setText(orderInfo.getClientName());
        mRateTextView.setText(orderInfo.getRate());
        mStatusTextView.setText(orderInfo.getState());

        // The commission row shows only while user balance visibility is on: 15 gives 15%, and
        // null gives 0%.
        if(ServerCooperationService.getUserBalanceVisible()) {
            Integer drComm = (mOrderInfo.getDriverCommission() == null) ? 0 : mOrderInfo.getDriverCommission();
            mPricePercentLinearLayout.setVisibility(VISIBLE);
            mPricePercentTextView.setText(String.format("%1$s%%", drComm.toString()));
        } else {
            mPricePercentTextView.setText("");
            mPricePercentLinearLayout.setVisibility(GONE);
        }

        // A queued taximeter order has no price yet, so the label replaces it and the payment,
        // status, commission and taximeter blocks are hidden.
        if(mOrderInfo.getStatus().isQueued() && orderInfo.getPricingType() == PricingType.Taximeter) {
            mPriceTextView.setText(getContext().getString(R.string.view_order_info_label_on_taximeter));
            mPricePercentLinearLayout.setVisibility(GONE);
            mPaymentInfoLayout.setVisibility(GONE);
            mStatusLinearLayout.setVisibility(GONE);
            mTaximeterLinearLayout.setVisibility(GONE);
            mCommentContainer.setVisibility(GONE);
            mTaximiterLayoutView.setVisibility(GONE);
            mDistanceLinearLayout.setVisibility(GONE);
            mTaximeterPriceLinearLayout.setVisibility(GONE);
            mPriceTimeLinearLayout.setVisibility(GONE);
            mPriceDestinationLinearLayout.setVisibility(GONE);
            mTaximeterTimeLinearLayout.setVisibility(GONE);
        } else {
            // The blocks hidden above are made visible again. The taximeter layout and comment
            // container are decided below.
            mPaymentInfoLayout.setVisibility(VISIBLE);
            mStatusLinearLayout.setVisibility(VISIBLE);
            mDistanceLinearLayout.setVisibility(VISIBLE);
            mTaximeterPriceLinearLayout.setVisibility(VISIBLE);
            mPriceTimeLinearLayout.setVisibility(VISIBLE);
            mPriceDestinationLinearLayout.setVisibility(VISIBLE);
            mTaximeterTimeLinearLayout.setVisibility(VISIBLE);
            // Here the price is the final price followed by the currency string; the commission
            // row keeps the visibility set above.
            mPriceTextView.setText(orderInfo.getFinalPrice() + getContext().getString(R.string.price_rub));
        }

        /*
        *   Тип оплаты
        * */
        String type = orderInfo.getPaymentType().select(paymentTypes);
        // The payment type text is picked from the paymentTypes array by the order's payment type.
        mPaymentTypeTextView.setText(type);
        // The cash remainder row is shown only by the status overload, so each full update hides
        // it again.
        mViaCashLayout.setVisibility(GONE);

        if(mOrderInfo.getPricingType() == PricingType.Taximeter) {
            /**
             *  Taximeter data
             */
            Integer time = orderInfo.getTaximeterTime();
            // Taximeter time is counted in minutes: 135 gives 2 with the hour label, a space, then
            // 15 and the minute label; under 60 only the minutes part appears.
            Integer minutes = time % 60;
            Integer hours = time / 60;

            StringBuilder sb = new StringBuilder();

            if(hours >= 1){
                sb.append(String.format(Locale.US,"%1$d"+getContext().getString(R.string.view_order_info_label_hour),hours));
                sb.append(" ");
            }
            sb.append(String.format(Locale.US,"%1$d "+getContext().getString(R.string.view_order_info_label_min),minutes));
            mTaximiterTimeTextView.setText(sb);

            Integer distance = orderInfo.getTaximeterDistance();
            // Distance is a whole number followed by the kilometer label; a null distance leaves
            // the old text and hides the taximeter layout.
            String label = "%d" + getContext().getString(R.string.view_order_info_label_kilometers);

            if(distance != null) {
                mTaximiterDistanceTextView.setText(String.format(Locale.US, label, distance));
            } else {
                mTaximiterLayoutView.setVisibility(GONE);
            }

            Integer priceByTime = orderInfo.getPriceByTime();
            // Each taximeter price is a whole number followed by the same fixed suffix character,
            // e.g. 250 and then the suffix.
            mTaximeterPriceByTimeTextView.setText(String.format(Locale.US, "%1$d\u0440", priceByTime));

            Integer priceByDistance = orderInfo.getPriceByDistance();
            mTaximeterPriceByDistanceTextView.setText(String.format(Locale.US, "%1$d\u0440", priceByDistance));

            Integer priceByLanding = orderInfo.getPriceByLanding();
            mTaximeterPriceByLandingTextView.setText(String.format(Locale.US, "%1$d\u0440", priceByLanding));
        }

        // Visibility of the taximeter layout is settled here by pricing type alone, after the
        // hides above: only Taximeter shows it, and every other type hides it.
        switch (orderInfo.getPricingType()) {
            case Fixed:
                mTaximiterLayoutView.setVisibility(GONE);
                break;
            case Taximeter:
                mTaximiterLayoutView.setVisibility(VISIBLE);
                break;
            case UNKNOWN:
                mTaximiterLayoutView.setVisibility(GONE);
                break;
            default:
                mTaximiterLayoutView.setVisibility(GONE);
                break;
        }

        /**
         * COMMENT
         */
        String comment = orderInfo.getComment();
        if (!TextUtils.isEmpty(comment)) {
            // Drops blank and whitespace-only lines: a, a line of spaces, then b becomes a and b
            // on two lines.
            mCommentTextView.setText(comment.replaceAll("(?m)^[ \t]*\r?\n", ""));
            mCommentContainer.setVisibility(VISIBLE);
        } else {
            mCommentTextView.setText("");
            // A null or empty comment clears the text and hides the whole comment block.
            mCommentContainer.setVisibility(GONE);
        }

        /*
        *   Чекпоинты
        * */
        mCheckpointsLayout.removeAllViews();

        // The checkpoint rows were just removed, so each update rebuilds the list from scratch
        // instead of adding duplicates.
        Context context = getContext();
        Status status = orderInfo.getStatus();
        // The driver is on the car leg, heading to or waiting at departure, only when the order is
        // not queued.
        boolean onCar = !status.isQueued() && (status.isDriverOnTheWay() || status.isDriverOnTheWait());

        // Departure is bold only on that leg and never in preview mode.
        boolean departureIsCurrent = !isPreviewMode && onCar;

        mDepartureTextView.setTypeface(departureIsCurrent ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        // Arrival is current once every checkpoint is passed: with 2 checkpoints, an index of 2 or
        // more makes it bold, unless the order is completed, on the car leg or in preview.
        boolean arrivalIsCurrent = !status.isCompleted() && !onCar && orderInfo.getCurrentCheckpointIndex() >= orderInfo.getCheckpoints().size();

        mArrivalTextView.setTypeface(!isPreviewMode && arrivalIsCurrent ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // текущий чекпоинт выделяется только если водитель не у точки отправления и не у точки назначения
            Integer currentIndex = -1;
            // -1 matches no row; a real index is taken only when neither departure nor arrival is
            // the current point.
            if (!onCar && !arrivalIsCurrent) {
                currentIndex = orderInfo.getCurrentCheckpointIndex();
            }

            int index = 0;
            for(AddressContainer address : orderInfo.getCheckpoints()) {
                View item = inflater.inflate(R.layout.view_order_info_address_item, null);
                TextView captionTextView = item.findViewById(R.id.view_order_info_address_item_caption);
                TextView labelTextView = item.findViewById(R.id.view_order_info_address_item_label);

                String strCheckpoint = getResources().getString(R.string.view_order_info_address_item_label_caption);

                // Rows are numbered from 1: index 0 gets the caption, 1 and a colon.
                captionTextView.setText(strCheckpoint + (index + 1) + ": ");
                labelTextView.setText(address.getFullAddress());

                // With a current index of 1 and three checkpoints, only the second row is bold.
                boolean isCurrent = !onCar && !arrivalIsCurrent && index == currentIndex.intValue();

                captionTextView.setTypeface(!isPreviewMode && isCurrent ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                labelTextView.setTypeface(!isPreviewMode && isCurrent ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                mCheckpointsLayout.addView(item);

                index++;
            }
        }

        /*
        *   Опции
        * */
        List optionList = orderInfo.getOptions();

        // An empty option list hides the options block; the text is set only when options exist,
        // so the old text stays while the block is hidden.
        mOptionsContainer.setVisibility(optionList.isEmpty() ? GONE : VISIBLE);

        if(context != null && ! optionList.isEmpty()) {
            // Options are joined one per line.
            mOptionsTextView.setText(TextUtils.join("\n", optionList.toArray()));
        }
    }

    /*
* Метод для того, чтобы задать информацию об оставшемся расстоянии и времени в пути
* 1 - оставшееся расстояние
* 2 - оставшееся время
*/
    public void setFirstPointDistanceTimeInfo(Integer distance, Integer time) {
        // Distance is in meters: below 1000 it shows two decimals with the meters label, so 850
        // gives 850.00; from 1000 it is divided by 1000 and rounded to whole kilometers, so 2600
        // gives 3.
        StringBuilder sb = new StringBuilder();
        float distanceValue = distance;

        //Округление в зависимости от расстоняния
        String distanceString = "%.2f " + getContext().getString(R.string.view_order_info_label_meters);
        if(distanceValue >= 1000) {
            distanceString = "%.0f " + getContext().getString(R.string.view_order_info_label_kilometers);
            distanceValue /= 1000;
        }

        sb.append(String.format(Locale.US,
                distanceString,
                distanceValue));
        // A slash separates the distance part from the time part.
        sb.append(" / ");

        // 135 minutes gives " 2" plus the hour label, then " 15" plus the minute label. The hours
        // part is omitted under 60. Days come first with the day label, then the hours left over:
        // 1500 minutes gives 1 day, 1 hour and 0 minutes.
        Integer minutes = time % 60;
        Integer hours = time / 60;
        Integer days = hours / 24;

        if(days >= 1)
        {
            sb.append(String.format(Locale.US,
                    "%1$d" + getContext().getString(R.string.view_order_info_label_day),
                    days));
        }

        // Hours are shown modulo 24 whenever the total reaches an hour, so 1440 minutes gives 1
        // day, 0 hours and 0 minutes.
        if(hours >= 1) {
            sb.append(String.format(Locale.US,
                    " %1$d" + getContext().getString(R.string.view_order_info_label_hour),
                    hours % 24));
        }
        sb.append(String.format(Locale.US,
                " %1$d" + getContext().getString(R.string.view_order_info_label_min),
                minutes));

        mFirstPointDistanceTextView.setText(sb.toString());
    }

    public void setHeaderVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden header takes no space in the layout.
        mHeaderTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isHeaderVisible() {
        // Returns true only for VISIBLE; INVISIBLE and GONE both count as hidden.
        return mHeaderTextView.getVisibility() == VISIBLE;
    }



}
