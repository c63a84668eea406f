/*
 * Keeps a list of Binding objects that tie views to model properties, and drives them as a group:
 * updateView copies the model into the views, updateModel copies the views back, and validate runs
 * each binding's check. Bindings come from three paths: explicit addBinding calls, createBindings
 * scanning the root view's fields for Bind and AttributeBindings annotations, and
 * addFieldsToContainer building GenericXmlView widgets for the model's Index-annotated fields.
 * Each new binding gets the model held at that moment, and setModel later pushes a replacement to
 * every existing binding.
 */
package de.beltarix.vimcar.mvvm.binding;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.akquinet.android.roboject.util.AndroidUtil;
import de.beltarix.vimcar.mvvm.binding.annotations.AttributeBindings;
import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.annotations.Index;
import de.beltarix.vimcar.mvvm.binding.annotations.Localization;
import de.beltarix.vimcar.mvvm.binding.common.GenericXmlView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Handles the View-Model binding
 */
public class ViewHandler {

    /**
     * Handed to every binding created afterwards; replaced through setModel.
     */
    Object model;
    final View rootView;
    /**
     * Bindings run in the order they were added.
     */
    List<Binding> bindings;
    private final Activity context;

    public ViewHandler(Activity context, View view, Object model) {
        this.context = context;
        this.model = model;
        rootView = view;
        bindings = new ArrayList<>();
    }

    /**
     * Add a binding between a View and a Model Field to the list of bindings
     *
     * @param viewMember    the view (View)
     * @param modelProperty the property on the model which to bind to
     * @param bindingClass  the binding handling the actual binding
     */
    public void addBinding(final Object viewMember, final String modelProperty,
                           final Class<? extends Binding> bindingClass) {
        if (viewMember == null) {
            throw new IllegalArgumentException("view was null");
        }

        if (modelProperty == null) {
            throw new IllegalArgumentException("fieldName was null");
        }

        if (bindingClass == null) {
            throw new IllegalArgumentException("bindingClass was null");
        }

        // Only the first public constructor is used, called as (context, view, model, property);
        // getConstructors returns them in no set order, so the choice is predictable only with a
        // single public constructor.
        Constructor<?>[] constructors = bindingClass.getConstructors();
        if (constructors.length == 0) {
            throw new IllegalArgumentException(
                    bindingClass.getName() + " has no public constructor visible to ViewHandler");
        }

        try {
            // An empty property becomes null, which makes the Binding constructor skip the getter
            // and setter lookup, so its get() then returns the whole model.
            Binding binding = (Binding) constructors[0]
                    .newInstance(context, viewMember, model,
                            modelProperty == null || modelProperty.isEmpty() ? null
                                    : modelProperty);
            bindings.add(binding);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException
                | NoClassDefFoundError e) {
            Timber.e(e,
                    "Error adding binding for class " + bindingClass.getName() + ": " + e.getMessage());
            // Failures are logged and rethrown, so a broken binding aborts setup instead of being
            // silently left out.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Add a binding between a View and a Model Field to the list of bindings
     *
     * @param id            the view's id
     * @param modelProperty the property on the model which to bind to
     * @param bindingClass  the binding handling the actual binding
     */
    public void addBinding(final int id, final String modelProperty,
                           final Class<? extends Binding> bindingClass) {
        // An id not found under the root view adds no binding and raises no error.
        View view = rootView.findViewById(id);
        if (view != null) {
            addBinding(view, modelProperty, bindingClass);
        }
    }

    /**
     * Update the Views by using the Bindings
     */
    public void updateView() {
        for (Binding b : bindings) {
            b.writeView();
        }
    }

    /**
     * Update the Model by using the Bindings
     */
    public void updateModel() {
        for (Binding b : bindings) {
            b.writeModel();
        }
    }

    /**
     * Validate all Bindings and report the result
     */
    public void validate() {
        for (Binding binding : bindings) {
            binding.validate();
        }
    }

    /**
     * Set the model object for bindings
     */
    public void setModel(Object model) {
        // Both the handler's own model, used by bindings added later, and each existing binding
        // are switched to the new model.
        this.model = model;
        for (Binding binding : bindings) {
            binding.setModel(model);
        }

    }

    /**
     * Only fields declared on the root view's own class are scanned, not inherited ones, and one
     * field can yield several bindings.
     */
    public void createBindings() {
        // Looks through Fields for AttributeBindings and BindingDeclarations

        for (Field field : rootView.getClass().getDeclaredFields()) {

            List<Bind> bindList = new ArrayList<>();

            AttributeBindings attrBinds = field.getAnnotation(AttributeBindings.class);
            if (attrBinds != null) {
                // A field may carry both an AttributeBindings list and a single Bind; all of them
                // bind the same field value.
                bindList.addAll(Arrays.asList(attrBinds.value()));
            }

            Bind declaredBinding = field.getAnnotation(Bind.class);
            if (declaredBinding != null) {
                bindList.add(declaredBinding);
            }

            Object attrValue = null;

            try {
                // Accessibility is forced just for this read and then restored to its previous
                // state.
                boolean hasAccessBeenAlreadyPossible = field.isAccessible();
                field.setAccessible(true);
                attrValue = field.get(rootView);
                field.setAccessible(hasAccessBeenAlreadyPossible);
            } catch (IllegalAccessException e) {
                // the value stays null
            }

            for (Bind bind : bindList) {
                // If the read failed or the field is still null, attrValue is null and addBinding
                // throws IllegalArgumentException for each Bind on that field.
                addBinding(attrValue, bind.property(), bind.bindingClass());
            }
        }
    }

    public void addFieldsToContainer(ViewGroup mContainerView,
                                     Map<Class, Class<? extends GenericXmlView>> genericTypeMap) {
        // Uses the model's Index-annotated fields, sorted by their Index value.
        List<Field> fields = getFieldList(model);
        addFieldsToContainer(mContainerView, fields, genericTypeMap);

    }

    public void addFieldsToContainer(ViewGroup mContainerView, List<Field> fields,
                                     Map<Class, Class<? extends GenericXmlView>> genericTypeMap) {
        for (Field field : fields) {

            Class dataTyp = field.getType();
            // Lookup is by the exact declared type, so for example an int field does not match an
            // Integer key, and unmatched fields are skipped.
            Class<? extends GenericXmlView> genericTyp = genericTypeMap.get(dataTyp);
            if (genericTyp != null) {

                GenericXmlView genericView = null;

                try {
                    // Needs an accessible no-argument constructor; if instantiation fails, the
                    // field is skipped via continue and no view or bindings are added for it.
                    genericView = genericTyp.newInstance();
                    genericView.createView(mContainerView, field);

                    // The view is created in the container first, then its bindings are made
                    // against the handler's current model.
                    List<Binding> asd = genericView.createBindings(field, model);
                    bindings.addAll(asd);
                } catch (InstantiationException | IllegalAccessException e) {
                    continue;
                }
            }
        }
    }

    private List<Field> getFieldList(Object obj) {
        ArrayList<Field> fields = new ArrayList<>();

        for (Field field : obj.getClass().getDeclaredFields()) {
            Index index = field.getAnnotation(Index.class);
            if (index != null) {
                fields.add(field);
            }
        }

        // Sorts ascending by Index value, so 1.5 lands between 1 and 2; the sort is stable, so
        // ties keep the order getDeclaredFields returned.
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field arg0, Field arg1) {
                double i0 = arg0.getAnnotation(Index.class).value();
                double i1 = arg1.getAnnotation(Index.class).value();
                return Double.compare(i0, i1);
            }
        });
        return fields;
    }

    /**
     * Gives a field's display name: the string resource named by its Localization value, or else
     * the plain field name.
     */
    private String translateField(Field field) {
        String rawName;
        Localization localization = field.getAnnotation(Localization.class);
        if (localization == null) {
            rawName = field.getName();
        } else {
            Context context = rootView.getContext();
            // The annotation value is a resource name, looked up as a string resource in the
            // view's context.
            int resId =
                    AndroidUtil.getIdentifierFromR(context, "string", localization.value());
            rawName = context.getResources().getString(resId);
        }
        return rawName;
    }

}
