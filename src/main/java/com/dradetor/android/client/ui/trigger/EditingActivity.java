/*
 * Lets the user build a new trigger or edit an existing one from three condition slots, one action
 * and a name. onCreate wires the slot buttons and loads the trigger when an id extra is present.
 * Clicks start condition or action pickers for a result, and onActivityResult folds the returned
 * value into the fields and redraws through TriggerDisplayHelper. The done item appears only once
 * a condition, an action and a name all exist. saveChanges updates the repository's trigger or
 * sends new JSON to the client, and rejections are shown as a toast.
 */
package com.dradetor.android.client.ui.trigger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.UuidResultListener;
import com.dradetor.android.client.core.data.Trigger;
import com.dradetor.android.client.ui.EditorActivity;
import com.dradetor.android.qhome.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class EditingActivity extends EditorActivity implements 
TextWatcher,
View.OnClickListener,
UuidResultListener {
	
	/**
	 * Conditions being edited, in slot order; index i is drawn on the button pair at index i of
	 * conditionButtons.
	 */
	private List conditions = new ArrayList();
	private Trigger.Action action;
	/**
	 * One Pair per slot of (condition button, delete button), added in layout order in onCreate.
	 */
	private List conditionButtons = new ArrayList();
	private Button actionButton;
	private EditText nameInput;
	private UUID triggerId;
	
	/**
	 * Slot of the last condition button clicked, read in onActivityResult to decide between
	 * replacing and appending.
	 */
	private int editingIndex;
	
	/**
	 * Static, so it is measured once from the add icon and then reused, giving every slot and
	 * action icon the same size.
	 */
	private static Rect iconBounds;
	
	/**
	 * With one condition and three slots, slot 0 shows the condition and its delete button, slot 1
	 * shows the add button and slot 2 is hidden. With three conditions no add button is shown.
	 */
	private void refreshConditions() {
		
		int slot;
		for (slot = 0; slot < Math.min(conditions.size(), conditionButtons.size()); slot++) {
			
			DisplayInfo info = TriggerDisplayHelper.conditionDisplay(this, getRepository(), (Trigger.Condition) conditions.get(slot));
			
			Drawable drawable = getResources().getDrawable(info.iconResId);
			drawable.setBounds(iconBounds);
			
			Pair buttonPair = (Pair) conditionButtons.get(slot);
			
			Button button = (Button) buttonPair.first;
			button.setCompoundDrawables(null, drawable, null, null);
			button.setText(info.label);
			button.setVisibility(View.VISIBLE);
			
			Button deleteButton = (Button) buttonPair.second;
			deleteButton.setVisibility(View.VISIBLE);
		}
		// The action can only be picked once at least one condition is shown.
		actionButton.setEnabled(slot > 0);
		for (int emptySlot = slot; emptySlot < conditionButtons.size(); emptySlot++) {
			
			Pair buttonPair = (Pair) conditionButtons.get(emptySlot);
			
			Button button = (Button) buttonPair.first;
			
			// Only the first empty slot offers adding; later empty slots are hidden so conditions
			// are filled in order.
			if (emptySlot == slot) {

				Drawable drawable = getResources().getDrawable(R.drawable.button_add_large);
				drawable.setBounds(iconBounds);
				button.setCompoundDrawables(null, drawable, null, null);
				button.setText(getString(R.string.label_trigger_add_condition));
				button.setVisibility(View.VISIBLE);
				
			} else {
				
				button.setVisibility(View.GONE);
			}
			
			Button deleteButton = (Button) buttonPair.second;
			deleteButton.setVisibility(View.GONE);
		}
	}
	
	private void refreshAction() {
		
		DisplayInfo info = TriggerDisplayHelper.actionDisplay(this, getRepository(), action);
		
		Drawable drawable = getResources().getDrawable(info.iconResId);
		drawable.setBounds(iconBounds);
		actionButton.setCompoundDrawables(null, drawable, null, null);
		actionButton.setText(info.label);
	}
	
	/**
	 * Shows the done item only with at least one condition, an action and a non-empty name.
	 */
	private void updateSaveState() {
		setDoneMenuVisible(
				conditions.size() > 0 && 
				action != null && 
				nameInput.getText().length() > 0);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// not needed
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// not needed
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateSaveState();
	}

	@Override
	public void saveChanges() {
		
		 // An existing trigger is updated in place; a new one is built as JSON and sent through
		 // the client. This activity receives the result.
		 String trigName = nameInput.getText().toString();
		 if (triggerId != null) {
			 
			 getRepository().findTrigger(triggerId).save(trigName, conditions, action, this);
			 
		 } else {
			 
			 JSONObject triggerJson = Trigger.buildJson(trigName, conditions, action);
			 getClient().addTrigger(triggerJson, this);
		 }
	}
	
	@Override
	public void onSuccess(int requestId, UUID transactionId) {}
	
	@Override
	public void onRejected(int requestId, UUID transactionId, Rejection rejection) {
		
		Toast.makeText(this, 
				getString(R.string.trigger_operation_failed, getString(rejection.resid)), 
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Without a client, no layout is set and none of the fields are initialised.
		if (getClient() != null)
		{
			if (iconBounds == null) {
				
				Drawable drawable = getResources().getDrawable(R.drawable.button_add_large);
				iconBounds = new Rect(0, 0, 
						drawable.getIntrinsicWidth(), 
						drawable.getIntrinsicHeight());
			}
			
			setContentView(R.layout.activity_trigger_editing);
			
			nameInput = (EditText) findViewById(R.id.edit_trigger_name);
			nameInput.addTextChangedListener(this);
			
			Button conditionButton1 = (Button) findViewById(R.id.button_trigger_condition_1);
			conditionButton1.setOnClickListener(this);
			Button deleteButton1 = (Button) findViewById(R.id.button_trigger_condition_delete_1);
			deleteButton1.setOnClickListener(this);
			conditionButtons.add(new Pair(conditionButton1, deleteButton1));

			Button conditionButton2 = (Button) findViewById(R.id.button_trigger_condition_2);
			conditionButton2.setOnClickListener(this);
			Button deleteButton2 = (Button) findViewById(R.id.button_trigger_condition_delete_2);
			deleteButton2.setOnClickListener(this);
			conditionButtons.add(new Pair(conditionButton2, deleteButton2));

			Button conditionButton3 = (Button) findViewById(R.id.button_trigger_condition_3);
			conditionButton3.setOnClickListener(this);
			Button deleteButton3 = (Button) findViewById(R.id.button_trigger_condition_delete_3);
			deleteButton3.setOnClickListener(this);
			conditionButtons.add(new Pair(conditionButton3, deleteButton3));
			
			actionButton = (Button) findViewById(R.id.button_trigger_action);
			actionButton.setOnClickListener(this);
			
			triggerId = (UUID) getIntent().getSerializableExtra(IntentExtras.tidExtra);
			
			// No trigger id in the intent means a new trigger, starting with no conditions, so
			// slot 0 shows the add button.
			if (triggerId == null) {
				
				setTitle(R.string.title_trigger_add);
				refreshConditions();
				
			} else {
				
				Trigger trigger = getRepository().findTrigger(triggerId);
				String triggerName = trigger.getName();
				
				nameInput.append(triggerName);
				
				// Conditions are copied into the local list, so edits do not touch the trigger
				// until saveChanges.
				conditions.clear();
				conditions.addAll(trigger.getConditions());
				
				refreshConditions();
				
				action = trigger.getAction();
				refreshAction();
				
				setTitle(getString(R.string.title_trigger_edit, triggerName));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		
		// Result of the condition picker started with this request code in onClick.
		case 15125:
			
			if (resultCode == Activity.RESULT_OK) {
				
				Trigger.Condition condition = (Trigger.Condition) data.getSerializableExtra(IntentExtras.conditionExtra);
				// Clicking the add slot leaves editingIndex equal to the list size. For example,
				// with one condition, editingIndex 1 appends it as the second.
				if (editingIndex < conditions.size()) {
					conditions.set(editingIndex, condition);
				} else {
					conditions.add(condition);
				}
				refreshConditions();
				updateSaveState();
			}
			
			return;
		
		// Result of the action picker started with this request code in onClick.
		case 49915:
			
			if (resultCode == Activity.RESULT_OK) {
				
				action = (Trigger.Action) data.getSerializableExtra(IntentExtras.actionExtra);
				refreshAction();
				updateSaveState();
			}
			
			return;
			
		default:
			
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
	}

	@Override
	public void onClick(View v) {
		
		int index = -1;
		boolean isDelete = false;
		
		// Finds the slot whose condition or delete button was clicked; index stays -1 for any
		// other view.
		for (int slot = 0; slot < conditionButtons.size(); slot++) {
			
			Pair buttonPair = (Pair) conditionButtons.get(slot);
			if (v == buttonPair.first) {
				
				index = slot;
				break;
				
			} else if (v == buttonPair.second) {
				
				index = slot;
				isDelete = true;
				break;
			}
		}
		
		if (index >= 0 && isDelete) {
			
			// Delete buttons are shown only on filled slots, so index is below the list size here.
			conditions.remove(index);
			refreshConditions();
			updateSaveState();
			
		} else if (index >= 0 && !isDelete) {
			
			editingIndex = index;
			Intent intent = new Intent(this, ConditionTypeActivity.class);
			// The add slot passes a null condition, so the picker starts without an existing
			// condition.
			intent.putExtra(IntentExtras.conditionExtra, index < conditions.size() ? (Trigger.Condition) conditions.get(index) : null);
			startActivityForResult(intent, 15125);
			
		} else if (v == actionButton) {
			
			Intent intent = new Intent(this, ActionTypeActivity.class);
			intent.putExtra(IntentExtras.actionExtra, action);
			startActivityForResult(intent, 49915);
		}
	}
}
