/*
 * Runs a retirement savings calculator screen that projects savings year by year and charts them.
 * onCreate restores every input from the stored preferences, fills the text fields and sliders,
 * then attaches listeners. Each listener updates its field, writes it back under the same key it
 * was read from, and calls updateChart. updateChart runs the whole simulation again from the
 * current fields, refreshes the summary labels and replaces the chart data. Tapping a chart point
 * routes to onValueSelected, which shows that point's age and amount in a toast. All view lookups
 * go through findCachedView.
 */
package com.sydato.retirementday.activities

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.sydato.retirementday.R
import com.github.florent37.androidslidr.Slidr
import com.google.firebase.analytics.FirebaseAnalytics
import io.github.muddz.styleabletoast.StyleableToast
import lecho.lib.hellocharts.gesture.ZoomType
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener
import lecho.lib.hellocharts.model.Axis
import lecho.lib.hellocharts.model.Line
import lecho.lib.hellocharts.model.LineChartData
import lecho.lib.hellocharts.model.PointValue
import lecho.lib.hellocharts.view.LineChartView
import app.countdown2.CountdownPreferences
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.floor

/**
 * Implements the chart's value-select listener so that updateChart can register the activity
 * itself as the chart's touch listener.
 */
class CalculatorActivity : AppCompatActivity(), LineChartOnValueSelectListener {

    /**
     * Balance in the retirement year, after growth and any lump sum but before that year's
     * withdrawal; updateChart recomputes it on each call.
     */
    var retirementTimeSavings: Double = 0.0
    @JvmField
    var lumpSum= 0.0
    @JvmField
    var postIncome = 0.0

    @JvmField
    var preferences: CountdownPreferences? = null
    var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * These defaults match the fallback values passed to getInt in onCreate, so a fresh install
     * starts with the same inputs either way.
     */
    var age = 40
    var retirementAge = 60
    var lumpSumAge = 60
    var lifeSpan = 90
    @JvmField
    var salary = 45000
    @JvmField
    var currentSaving = 100000.0
    var investmentReturn = 4
    var savingRate = 20
    @JvmField
    var spending = 30000
    var salaryIncrease = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculator)

        preferences = CountdownPreferences(this)
        preferences?.initialize()
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Each `?: default` covers a null sharedPreferences; preferences itself was assigned just
        // above, so `!!` cannot fail here.
        age = preferences!!.sharedPreferences?.getInt("c_age", 40) ?: 40
        retirementAge = preferences!!.sharedPreferences?.getInt("c_retirement_age", 60) ?: 60
        lumpSumAge = preferences!!.sharedPreferences?.getInt("c_lump_sum_age", 60) ?: 60
        lifeSpan = preferences!!.sharedPreferences?.getInt("c_life_span", 90) ?: 90
        salary = preferences!!.sharedPreferences?.getInt("c_salary", 45000) ?: 45000
        investmentReturn = preferences!!.sharedPreferences?.getInt("c_investment_return", 4) ?: 4
        // This key lacks the "c_" prefix used elsewhere; the saving-rate slider listener writes to
        // the same "saving_rate" key, and both must stay in step.
        savingRate = preferences!!.sharedPreferences?.getInt("saving_rate", 20) ?: 20
        spending = preferences!!.sharedPreferences?.getInt("c_spending", 30000) ?: 30000
        salaryIncrease = preferences!!.sharedPreferences?.getInt("c_salary_increase", 3) ?: 3

        lumpSum = preferences!!.sharedPreferences?.getInt("c_lump_sum", 0)?.toDouble() ?: 0.0
        postIncome = preferences!!.sharedPreferences?.getInt("c_post_income", 0)?.toDouble() ?: 0.0
        currentSaving = preferences!!.sharedPreferences?.getInt("c_current_saving", 100000)?.toDouble() ?: 100000.0

        // The lump sum age slider and its label are shown only if a positive lump sum was stored;
        // this check runs only here, so later edits to the lump sum field do not change their
        // visibility.
        if (lumpSum > 0) {
            findCachedView<Slidr>(R.id.sld_me).visibility = View.VISIBLE
            findCachedView<TextView>(R.id.lsa_label).visibility = View.VISIBLE
        } else {
            findCachedView<Slidr>(R.id.sld_me).visibility = View.GONE
            findCachedView<TextView>(R.id.lsa_label).visibility = View.GONE
        }

        // The fields are filled before their TextWatchers are attached, so restoring the values
        // does not trigger saves or extra chart updates.
        findCachedView<AppCompatEditText>(R.id.et_20).setText(salary.toString())
        findCachedView<AppCompatEditText>(R.id.et_50).setText(spending.toString())
        // Amounts are stored as Int, so toInt() here only drops a fraction that the stored values
        // cannot carry.
        findCachedView<AppCompatEditText>(R.id.et_10).setText(currentSaving.toInt().toString())
        findCachedView<AppCompatEditText>(R.id.et_00).setText(lumpSum.toInt().toString())
        findCachedView<AppCompatEditText>(R.id.et_40).setText(postIncome.toInt().toString())

        // This first call runs before any slider listener is attached, so a retirement age pushed
        // forward inside updateChart is not stored yet. It only reaches the field, which sld_ret
        // then uses as its starting value below.
        updateChart()

        findCachedView<Slidr>(R.id.sld_ra).setTextMax("")
        // The age slider covers ages 20 to 90. Slider floats are truncated to whole years in the
        // listener.
        findCachedView<Slidr>(R.id.sld_ra).setCurrentValue(age.toFloat())
        findCachedView<TextView>(R.id.age_t_label).text = "${getString(R.string.age)}: $age"
        findCachedView<Slidr>(R.id.sld_ra).setMax(90.0f)
        findCachedView<Slidr>(R.id.sld_ra).setMin(20.0f)
        findCachedView<Slidr>(R.id.sld_ra).setTextFormatter(Slidr.TextFormatter { value -> value.toInt().toString() })
        findCachedView<Slidr>(R.id.sld_ra)
            .setListener(object : Slidr.Listener {
                override fun valueChanged(slidr: Slidr, currentValue: Float) {
                    age = currentValue.toInt()
                    findCachedView<TextView>(R.id.age_t_label).text = "${getString(R.string.age)}: $age"
                    preferences?.sharedPreferences?.edit()?.putInt("c_age", age)?.apply()
                    updateChart()
                }

                override fun bubbleClicked(slidr: Slidr) {
                }
            })

        findCachedView<AppCompatEditText>(R.id.et_20).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric text, or a number outside the Int range, becomes 0. That 0
                // is stored and used, so clearing the field counts as zero salary.
                salary = s?.toString()?.toIntOrNull() ?: 0
                preferences?.sharedPreferences?.edit()?.putInt("c_salary", salary)?.apply()
                updateChart()
            }
        })
        findCachedView<AppCompatEditText>(R.id.et_40).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Read as Int and widened to Double, matching how onCreate restores the value.
                postIncome = (s?.toString()?.toIntOrNull() ?: 0).toDouble()
                preferences?.sharedPreferences?.edit()?.putInt("c_post_income", postIncome.toInt())?.apply()
                updateChart()
            }
        })

        //Slider settings
        //Investment return
        findCachedView<TextView>(R.id.invrt_label).text = "${getString(R.string.investment_return)}: $investmentReturn%"
        findCachedView<Slidr>(R.id.sld_iv).setCurrentValue(investmentReturn.toFloat())
        findCachedView<Slidr>(R.id.sld_iv).setMax(20.0f)
        findCachedView<Slidr>(R.id.sld_iv).setTextFormatter(
            Slidr.TextFormatter { value -> "${value.toInt()}%" }
        )
        findCachedView<Slidr>(R.id.sld_iv)
            .setListener(object : Slidr.Listener {
                override fun valueChanged(slidr: Slidr, currentValue: Float) {
                    investmentReturn = currentValue.toInt()
                    findCachedView<TextView>(R.id.invrt_label).text = "${getString(R.string.investment_return)}: $investmentReturn%"
                    preferences?.sharedPreferences?.edit()?.putInt("c_investment_return", investmentReturn)?.apply()
                    updateChart()
                }

                override fun bubbleClicked(slidr: Slidr) {
                }
            })
        //Retirement Age
        findCachedView<TextView>(R.id.raet_label).text = "${getString(R.string.retirement_age)}: $retirementAge"
        findCachedView<Slidr>(R.id.sld_ret).setMin(20.0f)
        findCachedView<Slidr>(R.id.sld_ret).setCurrentValue(retirementAge.toFloat())
        // Retirement age can go up to 100, beyond the age slider's maximum of 90. updateChart
        // still forces it above the current age.
        findCachedView<Slidr>(R.id.sld_ret).setMax(100.0f)
        findCachedView<Slidr>(R.id.sld_ret).setTextFormatter(
            Slidr.TextFormatter { value -> value.toInt().toString() }
        )
        findCachedView<Slidr>(R.id.sld_ret)
            .setListener(object : Slidr.Listener {
                override fun valueChanged(slidr: Slidr, currentValue: Float) {
                    retirementAge = currentValue.toInt()
                    findCachedView<TextView>(R.id.raet_label).text = "${getString(R.string.retirement_age)}: $retirementAge"
                    preferences?.sharedPreferences?.edit()?.putInt("c_retirement_age", retirementAge)?.apply()
                    updateChart()
                }

                override fun bubbleClicked(slidr: Slidr) {
                }
            })
        //Lump Sum Age
        findCachedView<TextView>(R.id.lsa_label).text = "${getString(R.string.lump_sum_age)}: $lumpSumAge"
        findCachedView<Slidr>(R.id.sld_me).setMin(20.0f)
        findCachedView<Slidr>(R.id.sld_me).setCurrentValue(lumpSumAge.toFloat())
        // With lumpSumAge outside the span from age to lifeSpan, lumpSumIndex falls outside the
        // loop range and the lump sum is never added.
        findCachedView<Slidr>(R.id.sld_me).setMax(120.0f)
        findCachedView<Slidr>(R.id.sld_me).setTextFormatter(
            Slidr.TextFormatter { value -> value.toInt().toString() }
        )
        findCachedView<Slidr>(R.id.sld_me)
            .setListener(object : Slidr.Listener {
                override fun valueChanged(slidr: Slidr, currentValue: Float) {
                    lumpSumAge = currentValue.toInt()
                    findCachedView<TextView>(R.id.lsa_label).text = "${getString(R.string.lump_sum_age)}: $lumpSumAge"
                    preferences?.sharedPreferences?.edit()?.putInt("c_lump_sum_age", lumpSumAge)?.apply()
                    updateChart()
                }

                override fun bubbleClicked(slidr: Slidr) {
                }
            })

        //Salary Increase
        findCachedView<TextView>(R.id.et_au).text = "${getString(R.string.annual_salary_increase)}: $salaryIncrease%"
        findCachedView<Slidr>(R.id.sld_er).setCurrentValue(salaryIncrease.toFloat())
        findCachedView<Slidr>(R.id.sld_er).setMax(40.0f)
        findCachedView<Slidr>(R.id.sld_er).setTextFormatter(
            Slidr.TextFormatter { value -> "${value.toInt()}%" }
        )
        findCachedView<Slidr>(R.id.sld_er)
            .setListener(object : Slidr.Listener {
                override fun valueChanged(slidr: Slidr, currentValue: Float) {
                    salaryIncrease = currentValue.toInt()
                    findCachedView<TextView>(R.id.et_au).text = "${getString(R.string.annual_salary_increase)}: $salaryIncrease%"
                    preferences?.sharedPreferences?.edit()?.putInt("c_salary_increase", salaryIncrease)?.apply()
                    updateChart()
                }

                override fun bubbleClicked(slidr: Slidr) {
                }
            })

        //Saving Rate
        findCachedView<TextView>(R.id.rate_label).text = "${getString(R.string.saving_rate)}: ${savingRate}%"
        findCachedView<Slidr>(R.id.sld_rate).setCurrentValue(savingRate.toFloat())
        findCachedView<Slidr>(R.id.sld_rate).setMax(100f)
        findCachedView<Slidr>(R.id.sld_rate).setTextFormatter(
            Slidr.TextFormatter { value -> "${value.toInt()}%" }
        )
        findCachedView<Slidr>(R.id.sld_rate)
            .setListener(object : Slidr.Listener {
                override fun valueChanged(slidr: Slidr, currentValue: Float) {
                    savingRate = currentValue.toInt()
                    findCachedView<TextView>(R.id.rate_label).text = "${getString(R.string.saving_rate)}: ${savingRate}%"
                    preferences?.sharedPreferences?.edit()?.putInt("saving_rate", savingRate)?.apply()
                    updateChart()
                }

                override fun bubbleClicked(slidr: Slidr) {
                }
            })

        //Life Span
        findCachedView<TextView>(R.id.span_label).text = "${getString(R.string.life_span)}: $lifeSpan"
        findCachedView<Slidr>(R.id.sld_span).setCurrentValue(lifeSpan.toFloat())
        // If the life span is set below the current age, totalAge turns negative and the loop runs
        // no years. The chart is then empty and the savings shown stay at their starting value.
        findCachedView<Slidr>(R.id.sld_span).setMax(130.0f)
        findCachedView<Slidr>(R.id.sld_span).setMin(20.0f)
        findCachedView<Slidr>(R.id.sld_span).setTextFormatter(
            Slidr.TextFormatter { value -> value.toInt().toString() }
        )
        findCachedView<Slidr>(R.id.sld_span)
            .setListener(object : Slidr.Listener {
                override fun valueChanged(slidr: Slidr, currentValue: Float) {
                    lifeSpan = currentValue.toInt()
                    findCachedView<TextView>(R.id.span_label).text = "${getString(R.string.life_span)}: $lifeSpan"
                    preferences?.sharedPreferences?.edit()?.putInt("c_life_span", lifeSpan)?.apply()
                    updateChart()
                }

                override fun bubbleClicked(slidr: Slidr) {
                }
            })

        findCachedView<AppCompatEditText>(R.id.et_50).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                spending = s?.toString()?.toIntOrNull() ?: 0
                preferences?.sharedPreferences?.edit()?.putInt("c_spending", spending)?.apply()
                updateChart()
            }
        })

        findCachedView<AppCompatEditText>(R.id.et_10).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A cleared field stores 0, so the projection starts from no savings rather than
                // keeping the previous amount.
                currentSaving = (s?.toString()?.toIntOrNull() ?: 0).toDouble()
                preferences?.sharedPreferences?.edit()?.putInt("c_current_saving", currentSaving.toInt())?.apply()
                updateChart()
            }
        })

        findCachedView<AppCompatEditText>(R.id.et_00).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                lumpSum = (s?.toString()?.toIntOrNull() ?: 0).toDouble()
                preferences?.sharedPreferences?.edit()?.putInt("c_lump_sum", lumpSum.toInt())?.apply()
                updateChart()
            }
        })

        // Hides the keyboard while the form is scrolled
        (findCachedView<ScrollView>(R.id.sv_calc)).setOnTouchListener { view, _ ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Returning false leaves the touch unconsumed, so the ScrollView still scrolls after
            // the keyboard is hidden.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            false
        }

        // The `!= false` test treats a missing sharedPreferences as a first visit. The hint is
        // shown only if csl_ir exists in the layout, and the flag is cleared only then.
        preferences?.let { pref ->
            if (pref.sharedPreferences?.getBoolean("first_calculator", true) != false) {
                findCachedView<ConstraintLayout?>(R.id.csl_ir)?.let {
                    showFirstTimeWindow(getString(R.string.calc_guidance_message))
                    preferences?.setBoolean("first_calculator", false)
                }
            }
        }
    }

    /**
     * Declared below onCreate but still set up at construction, so the map exists before onCreate
     * first uses it.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Looks each id up once and keeps the view for the activity's lifetime. A missing id is not
     * cached and returns null, which is why csl_ir is requested with a nullable type in onCreate.
     * Calls must come after setContentView, or the lookup finds nothing.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(viewId: Int): T {
        return (viewCache[viewId] ?: findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }) as T
    }

    /**
     * The popup is focusable. Showing it is posted to csl_ir so that it happens once that view is
     * attached and has a window token. Any touch on the popup dismisses it.
     */
    private fun showFirstTimeWindow(title: String) {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.pop_up_window, null)

        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        findCachedView<ConstraintLayout>(R.id.csl_ir).post {
            popupWindow.showAtLocation(findCachedView<ConstraintLayout>(R.id.csl_ir), Gravity.CENTER, 0, 0)
        }

        val messageView = popupView.findViewById<TextView>(R.id.message)
        messageView.text = title

        popupView.setOnTouchListener { _, _ ->
            popupWindow.dismiss()
            true
        }
    }

    /**
     * Recomputes the whole projection from the fields on every call; nothing from a previous run
     * is reused except retirementAge, which may be pushed forward.
     */
    fun updateChart() {
        // The loop needs at least one working year, so retirement is pushed to age + 1 and the
        // slider follows; its listener shows and stores the pushed value.
        if (age >= retirementAge) {
            retirementAge = age + 1
            findCachedView<Slidr>(R.id.sld_ret).setCurrentValue(retirementAge.toFloat())
        }
        // The indices count years from now. With age 40, retirement 60, lump sum at 60 and life
        // span 90, retirementIndex and lumpSumIndex are 20, and the loop runs 51 years, for ages
        // 40 to 90.
        var retirementIndex = retirementAge - age
        val lumpSumIndex = lumpSumAge - age
        val totalAge = lifeSpan - age

        // Spans over 70 years plot only even ages, which roughly halves the number of chart
        // points.
        val plotEvenAgesOnly = totalAge > 70

        // Integer division by 100 comes first: salary 45000 at 20% gives 450 × 20 = 9000, and
        // 45099 gives the same 9000.
        var yearlyContribution = floor(((salary /100) * savingRate).toDouble())

        val valuesSaving = mutableListOf<PointValue>()
        val valuesSpending = mutableListOf<PointValue>()
        // Negative when post-retirement income exceeds spending, in which case the balance keeps
        // growing after retirement.
        val spend = spending - postIncome
        var currentAge = age

        var currentSavingTemp = currentSaving
        // Stays 0 when retirement lies beyond the simulated span, so no earlier result shows.
        retirementTimeSavings = 0.0

        // Each year the savings grow by the investment return; before retirement the
        // yearly contribution is added, afterwards the spending is withdrawn
        repeat(totalAge + 1) { i ->
            var tempSaving = currentSavingTemp + (floor(currentSavingTemp /100 * investmentReturn))
            // The lump sum arrives after that year's growth and before the year's contribution or
            // withdrawal.
            if (i == lumpSumIndex) {
                tempSaving += lumpSum
            }
            // At this index currentAge equals retirementAge, so the retirement branch below also
            // withdraws in this same year. The value captured here is the balance before that
            // withdrawal.
            if (i == retirementIndex)
                retirementTimeSavings = tempSaving

            if (currentAge >= retirementAge) {
                currentSavingTemp = tempSaving - spend
                // Only positive balances are plotted, so depleted years vanish from the chart.
                // currentSavingTemp keeps going negative for the final total.
                if (currentSavingTemp > 0) {
                    if (plotEvenAgesOnly) {
                        if (currentAge % 2 == 0)
                            valuesSpending.add(PointValue(currentAge.toFloat(), currentSavingTemp.toFloat()))
                    } else
                        valuesSpending.add(PointValue(currentAge.toFloat(), currentSavingTemp.toFloat()))
                }

            } else {
                // The first year uses the base contribution; raises compound from the second year
                // on: 9000 at 3% becomes 9270, then 9548.
                if (i != 0)
                    yearlyContribution += floor(yearlyContribution / 100 * salaryIncrease)

                currentSavingTemp = tempSaving + yearlyContribution

                if (plotEvenAgesOnly) {
                    if (currentAge % 2 == 0)
                        valuesSaving.add(PointValue(currentAge.toFloat(), currentSavingTemp.toFloat()))
                } else
                    valuesSaving.add(PointValue(currentAge.toFloat(), currentSavingTemp.toFloat()))
            }
            currentAge += 1
        }

        // US currency format of 104000 gives "$104,000.00". Cutting at "." drops the cents, and
        // the regex removes "$" along with any minus sign or parentheses, leaving "104,000". A
        // minus is then put back by hand as "- 104,000".
        val nf = NumberFormat.getCurrencyInstance(Locale.US)
        var currency = nf.format(retirementTimeSavings.toInt())
        if (currency.contains(".")) {
            currency = currency.substringBefore(".")
        }
        val pattern = Pattern.compile("[^0123456789.,]")
        var matcher = pattern.matcher(currency)
        currency = matcher.replaceAll("")
        if (retirementTimeSavings < 0)
            currency = "- ${currency}"
        findCachedView<TextView>(R.id.retirementAmount).text = currency

        val nfl = NumberFormat.getCurrencyInstance(Locale.US)
        // The final balance after the last simulated year. No minus sign is re-added here, since a
        // negative result hides the summary instead.
        var currencyl = nfl.format(currentSavingTemp.toInt())
        if (currencyl.contains(".")) {
            currencyl = currencyl.substringBefore(".")
        }
        val patternl = Pattern.compile("[^0123456789.,]")
        var matcherl = patternl.matcher(currencyl)
        currencyl = matcherl.replaceAll("")

        // An analytics event is logged on every recalculation, that is, on each keystroke or
        // slider move.
        val bundle = Bundle()
        bundle.putString("postiive_values", "values")
        if (currentSavingTemp >= 0)
            firebaseAnalytics?.logEvent("positive_amount", bundle)

        // When the money runs out before the life span ends, the summary block is hidden rather
        // than showing a negative total.
        if (currentSavingTemp < 0) {
            val bundle = Bundle()
            bundle.putString("negative_values", "values")
            firebaseAnalytics?.logEvent("negative_amount", bundle)
            findCachedView<ConstraintLayout>(R.id.csl_summary).visibility = View.GONE
        }
        else
            findCachedView<ConstraintLayout>(R.id.csl_summary).visibility = View.VISIBLE

        findCachedView<TextView>(R.id.total_label).text = currencyl

        val lines = mutableListOf<Line>()

        // Empty lists are left out of the chart, for example with a negative span or with no even
        // ages in the plotted range.
        if (valuesSaving.size != 0) {
            val lineSaving = Line(valuesSaving).setColor(Color.parseColor("#764ba2")).setCubic(true)
            lines.add(lineSaving)
        }

        if (valuesSpending.size != 0) {
            val lineDeficit = Line(valuesSpending).setColor(Color.parseColor("#667eea")).setCubic(true)
            // Only the retirement line is filled, which sets the drawdown phase apart from the
            // saving phase.
            lineDeficit.setFilled(true)
            lines.add(lineDeficit)
        }

        val data = LineChartData()
        val axisX = Axis()
        val axisY = Axis()
        axisY.setHasLines(true)
        axisX.setName(getString(R.string.age))
        axisY.setName(getString(R.string.savings_amount))
        axisY.setMaxLabelChars(8)
        data.setAxisXBottom(axisX)
        data.setAxisYLeft(axisY)
        data.setValueLabelTextSize(20)
        data.setBaseValue(Float.NEGATIVE_INFINITY)
        data.setLines(lines)
        // The chart data is rebuilt and replaced whole each time, so the zoom type, interactivity
        // and touch listener are set again after every update.
        findCachedView<LineChartView>(R.id.chart).lineChartData = data
        findCachedView<LineChartView>(R.id.chart).setZoomType(ZoomType.HORIZONTAL)
        findCachedView<LineChartView>(R.id.chart).isInteractive = true
        findCachedView<LineChartView>(R.id.chart).setOnValueTouchListener(this)
    }

    override fun onValueDeselected() {
    }

    /**
     * The point's y value is formatted in the same way as the retirement amount, so chart values
     * and the summary read alike. x is shown as a whole age.
     */
    override fun onValueSelected(lineIndex: Int, pointIndex: Int, value: PointValue?) {
        val nf = NumberFormat.getCurrencyInstance(Locale.US)
        // value is assumed non-null when a point is selected; `!!` throws otherwise.
        var currency = nf.format(value!!.y.toInt())
        if (currency.contains(".")) {
            currency = currency.substringBefore(".")
        }
        val pattern = Pattern.compile("[^0123456789.,]")
        var matcher = pattern.matcher(currency)
        currency = matcher.replaceAll("")
        if (value.y < 0)
            currency = "- ${currency}"

        val message = "${getString(R.string.age)}: ${value.x.toInt()}\n${getString(R.string.savings_amount)}: $currency"
        // LENGTH_LONG keeps the toast up long enough to read both lines, and chart_value_toast
        // gives it its look.
        StyleableToast.makeText(this, message, Toast.LENGTH_LONG, R.style.chart_value_toast)
            .show()
    }
}
