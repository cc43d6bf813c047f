package app.details.modules

import selectors.PresenterSelector

/**
 * A registry class that manages and provides presenters for different model classes.
 * This class uses a map to associate each model class with its corresponding presenter.
 *
 * getPresenter() throws an IllegalArgumentException when no presenter is registered
 * for the class of the given model.
 */
class PresenterRegistry: PresenterSelector {



    /**
     * Nothing in this class adds entries; callers must fill the map before the first getPresenter
     * call.
     */
    val presenters = HashMap<Class<*>, ModulePresenter<*, *>>()



    /**
     * The lookup is by the exact runtime class; a subclass of a registered class finds nothing and
     * throws.
     */
    override fun getPresenter(item: Any): ModulePresenter<*, *> {
        //determine the class of the provided model instance.
        val javaClass: Class<out Any?> = item.javaClass

        // Attempt to retrieve the presenter for the model's class from the map.

        val presenter: ModulePresenter<*, *>?  = presenters[javaClass]
        if(presenter != null){
            return presenter
        }else{
            throw IllegalArgumentException("No presenter found for class: $javaClass")
        }
    }


}
