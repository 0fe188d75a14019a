/*
 * Home-screen ViewModel whose load calls the repository's deleteAllCharacters directly on the
 * calling thread; onResume has an empty body, and each instance builds its own
 * CharacterRepository.
 */
package app.home;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.repository.CharacterRepository;

public class HomeViewModel extends AndroidViewModel {
    private CharacterRepository repository;

    public HomeViewModel(@NonNull Application application) {
        super(application);

        this.repository = new CharacterRepository(application);
    }

    public void load() {
        this.repository.deleteAllCharacters();
    }

    public void onResume() {
    }
}
