/*
 * Runs a full-screen four-function calculator with one level of brackets, using BigDecimal for
 * exact sums and products and 11-place rounding for quotients. Each key adds to a keystroke
 * history (sList) and to the entry being typed (sAddList), and goEqualKeyClick folds the entry
 * into the history while applying the pending operator to mPreValue and mCalcValue. Backspace and
 * onResume clear all state and replay the history through reCalc, which feeds each character to
 * the same helpers the keys use, so those helpers and the key handlers must stay in step. The
 * history, entry, button color and alpha are saved to SharedPreferences on pause and read back on
 * resume. Runs of "=", AC or "." presses toggle a debug readout, cycle the button color or lower
 * the button alpha.
 */
package co.lanmelia.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MainActivity extends Activity {

	/**
	 * Value of the entry being typed; after an operator or "=" is applied it holds the running
	 * result shown in TextView2.
	 */
	private BigDecimal mCalcValue = BigDecimal.ZERO;
	/**
	 * Left operand, taken from mCalcValue when an operator is handled.
	 */
	private BigDecimal mPreValue = BigDecimal.ZERO;
	/**
	 * Value to the left of an open bracket, combined with the bracket's result when ")" arrives.
	 */
	private BigDecimal mSaveValue = BigDecimal.ZERO;
	/**
	 * Holds the Button_Decimal id once "." is pressed, so number() adds later digits as fractions;
	 * 0 in integer mode.
	 */
	private int mDecimal;
    /**
     * Id of the pending operator button, 0 for none, or Button_Equal once it has been applied,
     * after which digits and "." are ignored until an operator.
     */
    private int mOp = 0;
    /**
     * 1 while a bracket is open.
     */
    private int mSp = 0;
	/**
	 * True when sList ends with an operator just entered, so a second operator replaces it.
	 */
	private boolean bOp = false;
    /**
     * True when sList ends with "=".
     */
    private boolean bEqualKey = false;
		
	/**
	 * Expression shown in TestView; a bracket appears as "(", its computed value and ")", not the
	 * keys typed inside.
	 */
	private String sCalcList = "";
	/**
	 * Committed keystroke history, persisted and replayed by reCalc.
	 */
	private String sList = "";
	/**
	 * Current entry; it briefly holds an operator or bracket before goEqualKeyClick appends it to
	 * sList.
	 */
	private String sAddList = "";
	/**
	 * sList as it was at the last allClear.
	 */
	private String backupList = "";
    /**
     * Label of the last operator; "+" by default, so a bracket opened at the start is added to
     * zero.
     */
    private String sLastOpKey = "+";
    /**
     * Operator in front of the open bracket.
     */
    private String sOpKey = "";

	/**
	 * Count of consecutive "=" presses.
	 */
	private int mDbg = 0;
	private boolean bDbg = false;
    /**
     * Button palette indexed by col.
     */
    private int[] color = {Color.BLUE, Color.RED, Color.YELLOW, Color.WHITE};
    private int col = 0;
    /**
     * Consecutive AC presses; mAlpha counts consecutive "." presses.
     */
    private int mColor = 0;
    private int mAlpha = 0;
    private float alpha = 1.0F;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		Log.d("MSG", "onCreate()");
	}

    @Override
	protected void onResume() {
        // Reset so that a bracket opened during the replay takes "+" unless an operator precedes
        // it.
        sLastOpKey = "+";
        sOpKey = "";

		Log.d("MSG", "onResume()");

        View decor = getWindow().getDecorView();
        // Immersive mode hides the navigation bar; reShow reapplies it after the bars come back.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        SharedPreferences data = getSharedPreferences("DataSave", MODE_PRIVATE);

		// Defaults give an empty calculator, the first palette color and full opacity.
		sList = data.getString("List", "");
		sAddList = data.getString("AddList", "");
        col = data.getInt("Color", 0);
        alpha = data.getFloat("Alpha", 1.0F);

        mSp = 0;
        sCalcList = "";

		// The saved strings are set aside and the live fields emptied, because reCalc rebuilds
		// sList and sAddList by appending to them.
		String list = sList;
		String addlist = sAddList;

		mCalcValue = BigDecimal.ZERO;
		mPreValue = BigDecimal.ZERO;

		mOp = 0;
		bOp = false;
		sList = "";
		sAddList = "";
		mDecimal = 0;
        bEqualKey = false;

		// replay the saved input to rebuild the calculator state
		reCalc(list, addlist);
        // Folds any restored entry into sList and applies its pending operator; mOp becomes
        // Button_Equal, so digits are ignored until an operator is pressed.
        goEqualKeyClick();

		if(sList.isEmpty() && sAddList.isEmpty()) allClear();

        colorSet(decor);

        super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d("MSG", "onPause()");

        SharedPreferences data = getSharedPreferences("DataSave", MODE_PRIVATE);
        SharedPreferences.Editor ed = data.edit();

        // The four values are written under the same keys onResume reads.
        ed.putString("List", sList);
        ed.apply();

        ed.putString("AddList", sAddList);
        ed.apply();

        ed.putInt("Color", col);
        ed.apply();

        ed.putFloat("Alpha", alpha);
        ed.apply();

		super.onPause();
	}

    public void onEditTextClick(View view){
        ((EditText)view).setInputType(InputType.TYPE_NULL);
    }

    /**
     * Paints each listed keypad button with color[col] at the current alpha; runs on resume and
     * when the AC or "." press runs change them.
     */
    public void colorSet(View view){
        ((Button)findViewById(R.id.Button_0)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_0)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_1)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_1)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_2)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_2)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_3)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_3)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_4)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_4)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_5)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_5)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_6)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_6)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_7)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_7)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_8)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_8)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_9)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_9)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_BS)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_BS)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_AC)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_AC)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_Plus)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_Plus)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_Subtract)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_Subtract)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_Multiply)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_Multiply)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_Divide)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_Divide)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_Decimal)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_Decimal)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_SPa)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_SPa)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_SPb)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_SPb)).setAlpha(alpha);
        ((Button)findViewById(R.id.Button_Equal)).setBackgroundColor(color[col]);
        ((Button)findViewById(R.id.Button_Equal)).setAlpha(alpha);
    }

	public void onNumKeyClick(View view) {
		Button button;
		int i;

        reShow(view);

        // A digit breaks the runs of "=", AC and "." presses that drive the debug, color and alpha
        // toggles.
        mDbg = 0;
        mColor = 0;
        mAlpha = 0;

        // A digit cannot follow ")"; an operator must come first.
        if(sList.length()>0 && sList.charAt(sList.length()-1)==')') return;

        button = (Button)view;
		i = Integer.parseInt(button.getText().toString());

		number(i);
		updateResult();
	}

    /**
     * Appends digit i to mCalcValue and mirrors the value into sAddList; after a result the digit
     * is dropped and the entry cleared. In fraction mode 1.2 then 5 adds 5 at scale 2, that is
     * 0.05, giving 1.25; in integer mode 12 then 3 gives 12×10+3 = 123.
     */
    public void number(int i) {
        if(mOp == R.id.Button_Equal) {
            sAddList = "";
        } else{
            bOp = false;
            if(mDecimal == R.id.Button_Decimal || mCalcValue.scale()!=0) {
                BigDecimal tmp;

                tmp = new BigDecimal(BigInteger.valueOf(i), mCalcValue.scale() + 1);
                mCalcValue = mCalcValue.add(tmp);
                // The scale keeps trailing zeros, so typing 1, "." and 0 shows "1.0" rather than
                // "1".
                sAddList = mCalcValue.toPlainString();
            } else{
                mCalcValue = mCalcValue.multiply(BigDecimal.TEN);
                mCalcValue = mCalcValue.add(new BigDecimal(i));
                sAddList = mCalcValue.toPlainString();
            }
        }
    }

    public void onSPKeyClick(View view) {
        Button button = (Button)view;
        spKey(button.getText().toString());
    }

    /**
     * Opens a bracket only at the very start or right after an operator, and closes it with ")"
     * once something follows the "(".
     */
    public void spKey(String spkey){
        if ((mSp == 0 && (sList.length() == 0 && sAddList.length() == 0 || (bOp && sList.charAt(sList.length()-1)!='=')) && spkey.equals("("))) {
            mSp = 1;
            bOp = false;
            // At the very start sLastOpKey is "+", so the bracket result is later added to zero.
            sOpKey = sLastOpKey;
            sAddList = spkey;
            // With mCalcValue still zero, goEqualKeyClick leaves the left value unchanged for
            // every operator and appends "(" to sList; mSp is already 1, so sCalcList gets its "("
            // from the explicit append below.
            goEqualKeyClick();
            mSaveValue = mCalcValue;
            mCalcValue = BigDecimal.ZERO;
            mOp = 0;
            mDecimal = 0;
            sCalcList = sCalcList + "(";
            updateResult();
        }
        // ")" is refused right after an operator; this block also runs straight after "(" opens,
        // where the check below returns.
        if(!bOp && mSp == 1){
            // A bracket with no entry and nothing after "(" cannot be closed.
            if(sAddList == "" && sList.charAt(sList.length()-1)=='(') return;
            if(spkey.equals(")")){
                sAddList = sAddList + spkey;
                // Applies the pending operator inside the bracket, giving the bracket's value; for
                // 2×(3+4) that is 7, and the switch below makes it 2×7 = 14.
                goEqualKeyClick();
                sCalcList = sCalcList + mCalcValue;

                // combine the bracket result with the value saved before "("
                switch (sOpKey) {
                    case "+":
                        mCalcValue = mCalcValue.add(mSaveValue);
                        break;
                    case "-":
                        mCalcValue = mSaveValue.subtract(mCalcValue);
                        break;
                    case "\u00d7":
                        mCalcValue = mSaveValue.multiply(mCalcValue);
                        break;
                    case "\u00f7":
                        // A zero of any scale, such as 0.0, keeps the value saved before "(".
                        if (mCalcValue.signum() != 0)
                            mCalcValue = mSaveValue.divide(mCalcValue, 11, BigDecimal.ROUND_HALF_UP);
                        else mCalcValue = mSaveValue;
                        break;
                }

                // mOp 0 makes the next goEqualKeyClick compute nothing, so the combined value
                // passes unchanged to the next operator or "=".
                mSaveValue = BigDecimal.ZERO;
                sCalcList = sCalcList + ")";
                updateResult();
                mOp = 0;
                mDecimal = 0;
                mSp = 0;
            }
        }
    }

	/**
	 * Removes the last keystroke and rebuilds every value by replaying the shortened history
	 * through reCalc, rather than undoing the arithmetic.
	 */
	public void onBSKeyClick(View view) {
        // After "=", only the "=" is removed, and the replay restores the pending state before it.
        if(bEqualKey){
            sList = sList.substring(0, sList.length()-1);
            bEqualKey = false;
            sLastOpKey = "+";
            sCalcList = "";

            String list = sList;
            String addlist = sAddList;

            mCalcValue = BigDecimal.ZERO;
            mPreValue = BigDecimal.ZERO;

            mOp = 0;
            bOp = false;
            sList = "";
            sAddList = "";
            mDecimal = 0;

            reCalc(list, addlist);
            updateResult();
            return;
        }

		// The replay reopens any bracket, so mSp starts from 0.
		mSp = 0;

		// With nothing on screen, the history saved by the last allClear comes back, and the step
		// below then removes its last character.
		if(sList.length()==0 && sAddList.length()==0) sList = backupList;
		// A lone entry character with no history leaves nothing to replay, so "7" clears
		// everything.
		if(sList.length() == 0 && sAddList.length() < 2){
			allClear();
			return;
		}
		
		// The entry is trimmed first; the history loses its last key, such as an operator or ")",
		// only when the entry is empty.
		if(sAddList.length() > 0){
			sAddList = sAddList.substring(0, sAddList.length()-1);
		}else if(sList.length() > 0){
			sList = sList.substring(0, sList.length()-1);
		}

        sLastOpKey = "+";
        sCalcList = "";

        String list = sList;
        String addlist = sAddList;

        mCalcValue = BigDecimal.ZERO;
        mPreValue = BigDecimal.ZERO;

        mOp = 0;
        bOp = false;
        sList = "";
        sAddList = "";
        mDecimal = 0;

        reCalc(list, addlist);
        updateResult();
	}

    /**
     * Replays a history and an entry character by character with the calls the keys make, so the
     * values and flags end as they were. Digits in list build an entry that the next operator,
     * bracket or "=" folds back into sList; addlist is replayed as digits and "." only.
     */
    public void reCalc(String list, String addlist){
        for (int i=0; i<list.length(); i++) {
            char s = list.charAt(i);
            switch (s){
                case '+':
                    operation("+");
                    // Same steps as onOperationKeyClick, with the button id written out because
                    // there is no view.
                    mOp = R.id.Button_Plus;
                    mDecimal = 0;
                    mPreValue = mCalcValue;
                    mCalcValue = BigDecimal.ZERO;
                    break;
                case '-':
                    operation("-");
                    mOp = R.id.Button_Subtract;
                    mDecimal = 0;
                    mPreValue= mCalcValue;
                    mCalcValue = BigDecimal.ZERO;
                    break;
                case '\u00d7':
                    operation("\u00d7");
                    mOp = R.id.Button_Multiply;
                    mDecimal = 0;
                    mPreValue = mCalcValue;
                    mCalcValue = BigDecimal.ZERO;
                    break;
                case '\u00f7':
                    operation("\u00f7");
                    mOp = R.id.Button_Divide;
                    mDecimal = 0;
                    mPreValue = mCalcValue;
                    mCalcValue = BigDecimal.ZERO;
                    break;
                case '(':
                case ')':
                    spKey(String.valueOf(s));
                    break;
                case '.':
                    bOp = false;
                    mDecimal = R.id.Button_Decimal;
                    decimal();
                    break;
                case '=':
                    // Mirrors the tail of onEqualKeyClick without its early returns.
                    bEqualKey = true;
                    goEqualKeyClick();
                    sList = sList + "=";
                    sCalcList = sCalcList + "=";
                    break;
                default:
                    number(Integer.parseInt(String.valueOf(s)));
                    break;
            }
        }

        for (int i=0; i<addlist.length(); i++) {
            char s = addlist.charAt(i);
            switch (s){
                case '.':
                    bOp = false;
                    mDecimal = R.id.Button_Decimal;
                    decimal();
                    break;
                default:
                    number(Integer.parseInt(String.valueOf(s)));
                    break;
            }
        }
    }

	/**
	 * Clears only the current entry, keeping the history and the pending operator.
	 */
	public void onClearKeyClick(View view) {
		if(sAddList == "") return;
		
		sAddList = "";
		// After "2+5", clearing leaves "2+", so bOp is true and the next operator key replaces
		// "+".
		bOp = sList.matches(".*[-+\u00d7\u00f7]");
		mCalcValue = BigDecimal.ZERO;
		mDecimal = 0;

		updateResult();
	}

	/**
	 * Writes the operator into the history, then makes it pending: mOp takes its id and the
	 * running value moves to mPreValue, so the next entry starts from zero.
	 */
	public void onOperationKeyClick(View view) {
        Button button;

        reShow(view);

        button = (Button)view;

        operation(button.getText().toString());

		mDbg = 0;

		mOp = view.getId();
		mDecimal = 0;
		mPreValue = mCalcValue;
		mCalcValue = BigDecimal.ZERO;
	}

    public void operation(String opkey){
        sLastOpKey = opkey;

        // Operator right after operator: the old one is removed and the new one appended;
        // goEqualKeyClick with a zero entry keeps the left value, so after "5+" then "×", 5 is
        // pending for "×".
        if(bOp) {
            sList = sList.substring(0, sList.length() - 1);
            if(mSp == 0) sCalcList = sCalcList.substring(0, sCalcList.length() - 1);
            sAddList = opkey;
            goEqualKeyClick();
        }
        // After "=", the "=" is removed and the result carries on as the left operand.
        if(bEqualKey){
            sList = sList.substring(0, sList.length() - 1);
            bEqualKey = false;
        }

        if (!bOp) {
            // An entry worth zero, such as "0.", goes into the history as "0".
            if(sAddList != "" && Double.parseDouble(sAddList) == 0){
                sAddList = "0";
                updateResult();
            }
            // The first call folds in the entry and computes; the second appends the operator with
            // mOp already Button_Equal, so nothing is computed twice.
            goEqualKeyClick();
            sAddList = opkey;
            bOp = true;
            goEqualKeyClick();
        }
    }

	public void onEqualKeyClick(View view) {
		mDbg++;

		// nine presses in a row toggle the debug display
		if(mDbg==9){
			mDbg = 0;

			if(!bDbg) bDbg = true;
			else bDbg = false;

			updateResult();
		}

    	// Nothing entered, or an open bracket: no evaluation.
    	if(sList.length()==0 && sAddList.length()==0) return;
		
    	if(mSp==1) return;

		// With a result already shown, a further "=" only clears the entry.
		if(mOp == R.id.Button_Equal){
			sAddList = "";
			return;
		}

		// A trailing operator is dropped, so "5+" then "=" gives 5+0 = 5.
		if(bOp) {
			sList = sList.substring(0, sList.length() - 1);
			sCalcList = sCalcList.substring(0, sCalcList.length() - 1);
			bOp = false;
		}
        bEqualKey = true;
        goEqualKeyClick();
        sList = sList + "=";
        sCalcList = sCalcList + "=";

		updateResult();
	}

    /**
     * Appends sAddList to sList and applies mOp to mPreValue and mCalcValue, leaving the result in
     * mCalcValue; setting mOp to Button_Equal afterwards makes a repeat call append text without
     * computing again.
     */
    public void goEqualKeyClick(){
        sList = sList + sAddList;

        // Inside a bracket sCalcList is not extended; spKey writes the bracket's value instead.
        if(mSp == 0) sCalcList = sCalcList + sAddList;

        switch (mOp) {
            case R.id.Button_Plus:
                mCalcValue = mPreValue.add(mCalcValue);
                break;
            case R.id.Button_Subtract:
                mCalcValue = mPreValue.subtract(mCalcValue);
                break;
            case R.id.Button_Multiply:
                // With no operand typed (an operator replaced, or "=" or "(" after "×") the left
                // value is kept; a typed entry starts with a digit.
                if(BigDecimal.ZERO.equals(mCalcValue) && !sAddList.matches("\\d.*")){
                    mCalcValue = mPreValue;
                    break;
                }
                mCalcValue = mPreValue.multiply(mCalcValue);
                break;
            case R.id.Button_Divide:
                // A zero divisor of any scale, such as 0.0, keeps the left value.
                if(mCalcValue.signum() == 0){
                    mCalcValue = mPreValue;
                    break;
                }
                // Quotients round half up to 11 places, and the formatdot round trip drops
                // trailing zeros: 1÷4 is 0.25000000000 at scale 11 and comes back as 0.25 at scale
                // 2.
                mCalcValue = mPreValue.divide(mCalcValue, 11, BigDecimal.ROUND_HALF_UP);
                mCalcValue = new BigDecimal(formatdot(mCalcValue));
                break;
        }
        mOp = R.id.Button_Equal;
        sAddList = "";
        updateResult();
    }

	public void onACKeyClick(View view) {
        // five presses in a row cycle the button color
        mColor++;
        if(mColor>4){
            // col wraps to 0 after the last palette entry and is saved in onPause.
            col++;
            if(col>color.length-1) col = 0;
            colorSet(view);
            mColor = 0;
        }
        // allClear leaves bEqualKey as it is, so AC clears it here.
        bEqualKey = false;

		allClear();
	}

	public void allClear(){
		// The history is kept so that backspace on an empty display can bring it back.
		backupList = sList;
		bOp = false;
		mOp = 0;
		mDecimal = 0;
		mCalcValue = BigDecimal.ZERO;
		mPreValue = BigDecimal.ZERO;
		sCalcList = "";
		sList = "";
		sAddList = "";
		sCalcList = "";
        mSp = 0;
        sLastOpKey = "+";
		updateResult();
	}

	public void onDecimalKeyClick(View view) {
        // five presses in a row lower the button alpha
        mAlpha++;
        if(mAlpha>4){
            // Alpha steps 1.0, 0.8, 0.6, 0.4, 0.2 and, once below 0.1, returns to 1.0; the toast
            // shows it in tenths.
            alpha -= 0.2F;
            if(alpha<0.1F) alpha = 1.0F;
            colorSet(view);
            Toast.makeText(this, "Contrast:" + (int) (alpha * 10.0F) + "/10", Toast.LENGTH_SHORT).show();
            mAlpha = 0;
        }

        // After a result, "." only clears the entry.
        if(mOp == R.id.Button_Equal) {
            sAddList = "";
            return;
        }

        // "." cannot follow ")".
        if(sList.length()>0 && sList.charAt(sList.length()-1)==')') return;
        bOp = false;
        mDecimal = R.id.Button_Decimal;
        decimal();
        updateResult();
	}

    /**
     * Adds a point to the entry text only; mCalcValue changes with the next digit. An empty entry
     * or "0" becomes "0.", "12" becomes "12.", and a second point is ignored.
     */
    public  void decimal(){
        if(sAddList.equals("") || sAddList.equals("0")) sAddList = "0.";
        else{
            if(!sAddList.contains("."))sAddList = sAddList + ".";
        }
    }

	/**
	 * TextView1 shows the history and entry with a trailing "_", TextView2 the formatted current
	 * value, and TestView either a dump of the state fields or sCalcList.
	 */
	private void updateResult() {
		TextView testView = findViewById(R.id.TestView);
		TextView textView1 = findViewById(R.id.TextView1);
		TextView textView2 = findViewById(R.id.TextView2);

		String value = sList + sAddList + "_";
		String result = format(mCalcValue);

		if(bDbg) testView.setText("\nsL:" + sList + " sAdd:" + sAddList
                                + "\n bOp:" + bOp  + " mC:" + mCalcValue + " mP:" + mPreValue + " mCscale:" + mCalcValue.scale() + " lastOpkey:" + sLastOpKey + " mSv:" + mSaveValue
                                + " mSp:" + mSp + "\n sCL:" + sCalcList + sAddList
                                + "\n bEqKey:" +  bEqualKey);
		if(!bDbg) testView.setText("\n" + sCalcList);

		textView1.setText(value);
		textView2.setText(result);
	}

	private String format(BigDecimal value) {
		// Grouped, at most 11 decimals; formatdot has no grouping and always a "." point so new
		// BigDecimal can parse its output.
		DecimalFormat form = new DecimalFormat(",###.###########");
		return form.format(value);
	}

    private String formatdot(BigDecimal value) {
        DecimalFormat form = new DecimalFormat("###.###########", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return form.format(value);
    }

    /**
     * Reapplies immersive mode unless the pressed view reports exactly HIDE_NAVIGATION, so the
     * navigation bar stays hidden after it has been revealed.
     */
    private void reShow(View view){
        int viewSystemUIFlags = view.getSystemUiVisibility();

        if(viewSystemUIFlags!=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
